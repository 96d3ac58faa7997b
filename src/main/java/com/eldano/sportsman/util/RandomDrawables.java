/*
 * Picks one of five avatar drawable ids at random.
 */
package com.eldano.sportsman.util;

import com.eldano.sportsman.R;

import java.util.Random;

public class RandomDrawables {

    private static final int[] drawableIds = new int[]{
            R.drawable.cm_avatar_01,
            R.drawable.cm_avatar_02,
            R.drawable.cm_avatar_03,
            R.drawable.cm_avatar_04,
            R.drawable.cm_avatar_05
    };

    public static final int randomDrawableId() {
        Random random = new Random();
        // nextInt(5) yields 0 to 4, matching the five array entries, so adding an avatar means
        // changing both the array and this bound.
        int drawableIndex = random.nextInt(5);
        return drawableIds[drawableIndex];
    }
}

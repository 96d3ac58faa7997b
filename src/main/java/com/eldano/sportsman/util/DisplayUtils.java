package com.eldano.sportsman.util;

import android.content.Context;

import java.io.UnsupportedEncodingException;

public final class DisplayUtils {

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Display length of a name: a Latin character counts 1, a Chinese one 2 (its GBK bytes). */
    public static int getCharLength(String s) throws UnsupportedEncodingException {
        return s.getBytes("GBK").length;
    }
}

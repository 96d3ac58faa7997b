package com.eldano.sportsman.widget.tag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * Layout params of a tag in TagMakeView and TagPreviewView: the tag's left and top in pixels.
 */
public class TagLayoutParams extends ViewGroup.LayoutParams {

    public int x;

    public int y;

    public TagLayoutParams(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagLayoutParams(int width, int height, int x, int y) {
        super(width, height);
        this.x = x;
        this.y = y;
    }
}

// Stand-in for MPAndroidChart's XAxis: the label settings of a chart's x axis.
package com.github.mikephil.charting.components;

import android.graphics.Typeface;

public class XAxis {
    public enum XAxisPosition {
        BOTTOM
    }

    private Typeface typeface;
    private int textColor = 0xff000000;

    public void setAdjustXLabels(boolean adjust) {
    }

    /**
     * Position, line, grid and clipping settings are dropped here; MPAndroidChart's XAxis keeps
     * them for drawing.
     */
    public void setPosition(XAxisPosition position) {
    }

    public void setAvoidFirstLastClipping(boolean avoid) {
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public void setDrawAxisLine(boolean draw) {
    }

    public void setDrawGridLines(boolean draw) {
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextColor() {
        return textColor;
    }
}

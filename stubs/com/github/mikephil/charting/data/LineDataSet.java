// Stand-in for MPAndroidChart's LineDataSet: one line's entries and colours (the label is not drawn).
package com.github.mikephil.charting.data;

import java.util.List;

public class LineDataSet {
    private final List<Entry> yVals;
    private float circleSize = 4f;
    private int color = 0xff8cebff;
    private int circleColor = 0xff8cebff;
    private int valueTextColor = 0xff000000;

    public LineDataSet(List<Entry> yVals, String label) {
        this.yVals = yVals;
    }

    public List<Entry> getYVals() {
        return yVals;
    }

    public void setCircleSize(float circleSize) {
        this.circleSize = circleSize;
    }

    public float getCircleSize() {
        return circleSize;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
    }

    public int getCircleColor() {
        return circleColor;
    }

    /**
     * The highlight colour is dropped here, while MPAndroidChart's LineDataSet stores it for
     * drawing selected values.
     */
    public void setHighLightColor(int highLightColor) {
    }

    public void setValueTextColor(int valueTextColor) {
        this.valueTextColor = valueTextColor;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }
}

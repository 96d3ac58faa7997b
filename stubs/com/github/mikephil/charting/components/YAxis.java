// Stand-in for MPAndroidChart's YAxis: settings of a chart's y axis (the stand-in draws no y axis).
package com.github.mikephil.charting.components;

public class YAxis {
    public void setDrawLabels(boolean draw) {
    }

    public void setDrawGridLines(boolean draw) {
    }

    public void setDrawAxisLine(boolean draw) {
    }
}

// Stand-in for MPAndroidChart's LineChart: a plain View that keeps its LineData, sums its values,
// draws each line as a polyline with dots, values and x labels, and can draw itself into a Bitmap.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.DefaultValueFormatter;

import java.util.List;

public class LineChart extends View {
    private static final int FALLBACK_WIDTH = 480;
    private static final int FALLBACK_HEIGHT = 240;

    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;
    /**
     * This stub shows empty text when there is no data, unlike MPAndroidChart, which shows its own
     * default no-data message.
     */
    private String noDataText = "";
    private String description = "";

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public LineData getLineData() {
        return data;
    }

    /** The sum of every value of every line; 0 without data. */
    public float getYValueSum() {
        float sum = 0f;
        if (data != null && data.getDataSets() != null) {
            for (LineDataSet set : data.getDataSets()) {
                if (set == null || set.getYVals() == null) {
                    continue;
                }
                for (Entry e : set.getYVals()) {
                    sum += e.getVal();
                }
            }
        }
        return sum;
    }

    public void setNoDataText(String text) {
        noDataText = text == null ? "" : text;
    }

    public void setDescription(String description) {
        this.description = description == null ? "" : description;
    }

    /**
     * This stub ignores the flag and never draws a border, while MPAndroidChart turns the chart's
     * border on or off with it.
     */
    public void setDrawBorders(boolean draw) {
    }

    /**
     * This stub ignores the flag; in MPAndroidChart it turns touch gestures on or off, and this
     * view has no gestures at all.
     */
    public void setTouchEnabled(boolean enabled) {
    }

    /**
     * This stub ignores the flag and never draws a grid background, unlike MPAndroidChart when it
     * is set.
     */
    public void setDrawGridBackground(boolean draw) {
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /** Draws at once; the stand-in does not animate. */
    public void animateY(int durationMillis) {
        invalidate();
    }

    /** The chart as shown, with its background; a chart not laid out yet is drawn at 480x240. */
    public Bitmap getChartBitmap() {
        int w = getWidth() > 0 ? getWidth() : FALLBACK_WIDTH;
        int h = getHeight() > 0 ? getHeight() : FALLBACK_HEIGHT;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable background = getBackground();
        if (background != null) {
            background.setBounds(0, 0, w, h);
            background.draw(canvas);
        }
        drawChart(canvas, w, h);
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // This stub draws only the lines, dots, value labels, x labels and description, without
        // the axes, grid lines or legend that MPAndroidChart draws.
        super.onDraw(canvas);
        drawChart(canvas, getWidth(), getHeight());
    }

    private void drawChart(Canvas canvas, int w, int h) {
        float density = getResources().getDisplayMetrics().density;
        float textSize = 10f * density;
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        if (!hasEntries()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(xAxis.getTextColor());
            canvas.drawText(noDataText, w / 2f, h / 2f, paint);
            return;
        }
        List<String> xVals = data.getXVals();
        int count = xVals == null ? 0 : xVals.size();
        float max = 0f;
        for (LineDataSet set : data.getDataSets()) {
            if (set == null || set.getYVals() == null) {
                continue;
            }
            for (Entry e : set.getYVals()) {
                max = Math.max(max, e.getVal());
                count = Math.max(count, e.getXIndex() + 1);
            }
        }
        float pad = 16f * density;
        float left = pad;
        float right = w - pad;
        float top = pad + textSize;
        float bottom = h - pad - textSize;
        float stepX = count > 1 ? (right - left) / (count - 1) : 0f;
        float scaleY = max > 0f ? (bottom - top) / max : 0f;
        DefaultValueFormatter formatter = data.getValueFormatter();

        for (LineDataSet set : data.getDataSets()) {
            if (set == null || set.getYVals() == null) {
                continue;
            }
            Path path = new Path();
            boolean first = true;
            for (Entry e : set.getYVals()) {
                float x = left + e.getXIndex() * stepX;
                float y = bottom - e.getVal() * scaleY;
                if (first) {
                    path.moveTo(x, y);
                    first = false;
                } else {
                    path.lineTo(x, y);
                }
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2f * density);
            paint.setColor(set.getColor());
            canvas.drawPath(path, paint);

            paint.setStyle(Paint.Style.FILL);
            paint.setTypeface(data.getValueTypeface());
            for (Entry e : set.getYVals()) {
                float x = left + e.getXIndex() * stepX;
                float y = bottom - e.getVal() * scaleY;
                paint.setColor(set.getCircleColor());
                canvas.drawCircle(x, y, set.getCircleSize() * density, paint);
                paint.setColor(set.getValueTextColor());
                String label = formatter != null ? formatter.getFormattedValue(e.getVal()) : String.valueOf(e.getVal());
                canvas.drawText(label, x, y - set.getCircleSize() * density - 4f * density, paint);
            }
        }

        if (xVals != null) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(xAxis.getTextColor());
            paint.setTypeface(xAxis.getTypeface());
            for (int i = 0; i < xVals.size(); i++) {
                canvas.drawText(xVals.get(i), left + i * stepX, h - pad / 2f, paint);
            }
        }
        if (description.length() > 0) {
            paint.setTextAlign(Paint.Align.RIGHT);
            paint.setTypeface(null);
            canvas.drawText(description, right, h - pad / 2f - textSize, paint);
        }
    }

    private boolean hasEntries() {
        if (data == null || data.getDataSets() == null) {
            return false;
        }
        for (LineDataSet set : data.getDataSets()) {
            if (set != null && set.getYVals() != null && !set.getYVals().isEmpty()) {
                return true;
            }
        }
        return false;
    }
}

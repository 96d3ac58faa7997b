/*
 * An image view that always draws a translucent black fill over its whole area after the image.
 * The rectangle path is rebuilt only when layout reports a change.
 */
package com.eldano.sportsman.widget.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MeImageView extends ImageView {
    private Path clipPath;
    private Paint overlayPaint;
    private int overlayColor;

    public MeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ARGB colour with alpha 0x70, about 44 percent opaque black.
        overlayColor = 0x70000000;
        clipPath = new Path();
        overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        overlayPaint.setStyle(Paint.Style.FILL);
        overlayPaint.setColor(overlayColor);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Width and height are only known after layout, so the path must be built here before
        // drawing uses it.
        if (changed) {
            buildRectPath(clipPath);
        }
    }

    public void buildRectPath(Path path) {
        path.reset();
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawOverlay(canvas);
    }

    /**
     * Subclasses can override this to draw a different overlay; it runs after the image has been
     * drawn.
     */
    protected void drawOverlay(Canvas canvas) {
        canvas.drawPath(clipPath, overlayPaint);
    }
}

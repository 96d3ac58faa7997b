package com.eldano.sportsman.widget.overlay;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Puts a drawable behind a view as its background and fades it: 0 transparent to 255 opaque.
 */
public class AlphaOverlay {

    private final View view;
    private final Drawable drawable;

    public AlphaOverlay(View view, Drawable drawable) {
        this.view = view;
        this.drawable = drawable;
        view.setBackgroundDrawable(drawable);
    }

    public void setOverlayAlpha(int alpha) {
        drawable.setAlpha(alpha);
        view.invalidate();
    }
}

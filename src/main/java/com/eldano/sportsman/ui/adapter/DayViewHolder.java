/*
 * Holds the three views of one day row, cast once at construction so the adapter avoids repeated
 * lookups when rows are recycled.
 */
package com.eldano.sportsman.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class DayViewHolder {

    private LinearLayout layout;

    private TextView title;

    private ImageView thumb;

    public DayViewHolder(View layout, View title, ImageView thumb) {
        this.layout = (LinearLayout) layout;
        this.title = (TextView) title;
        this.thumb = thumb;
    }

    public TextView getLayout() {
        // Returns the TextView passed in as title.
        return title;
    }

    public ImageView getThumb() {
        return thumb;
    }

    public LinearLayout getTitleView() {
        // Returns the LinearLayout passed in as layout, which holds the exercise rows.
        return layout;
    }
}

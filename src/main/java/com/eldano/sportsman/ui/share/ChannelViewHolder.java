/*
 * Keeps the icon and label views of one share-channel grid cell, so ShareChannelAdapter can store
 * it as the view tag and reuse them.
 */
package com.eldano.sportsman.ui.share;

import android.widget.ImageView;
import android.widget.TextView;

public final class ChannelViewHolder {
    private ImageView icon;
    private TextView label;

    public ChannelViewHolder(ImageView iconView, TextView labelView) {
        this.icon = iconView;
        this.label = labelView;
    }

    public ImageView getIcon() {
        return this.icon;
    }

    public TextView getLabel() {
        return this.label;
    }
}

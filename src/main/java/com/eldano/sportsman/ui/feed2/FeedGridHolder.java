/*
 * Holds the three image views of one grid row, handing them unchanged to ImageGridHolder for
 * FeedGridAdapter to read.
 */
package com.eldano.sportsman.ui.feed2;

import android.widget.ImageView;

import com.eldano.sportsman.ui.detail.base.ImageGridHolder;

public final class FeedGridHolder extends ImageGridHolder {
    public FeedGridHolder(ImageView ivOne, ImageView ivTwo, ImageView ivThree) {
        super(ivOne, ivTwo, ivThree);
    }
}

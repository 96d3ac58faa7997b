/*
 * Holds the three image views of one grid row, so FeedImageGridAdapter can reuse them from the
 * row's tag without looking them up again.
 */
package com.eldano.sportsman.ui.detail.base;

import android.widget.ImageView;

public class ImageGridHolder {
	public ImageView first;
	public ImageView second;
	public ImageView third;

	public ImageGridHolder(ImageView first, ImageView second, ImageView third) {
		this.first = first;
		this.second = second;
		this.third = third;
	}

}

/*
 * Keeps a tag row's cover, name and count views so recycled rows skip repeated lookups. The fields
 * are set once in the constructor and read through getters.
 */
package com.eldano.sportsman.ui.feed;

import android.widget.ImageView;
import android.widget.TextView;

public final class TagViewHolder {

	private ImageView icon;// 封面
	private TextView title;// 名字
	private TextView count;// 个数

	public TagViewHolder(ImageView icon, TextView title,TextView count) {
		super();
		this.icon = icon;
		this.title = title;
		this.count = count;
	}

	public ImageView getIcon() {
		return icon;
	}

	public TextView getTitle() {
		return title;
	}

	public TextView getCount() {
		return count;
	}
}

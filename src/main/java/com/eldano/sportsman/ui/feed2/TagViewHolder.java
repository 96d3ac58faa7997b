/*
 * Holds the icon and title views of one tag slot, looked up once by id at inflation, so bindTag
 * reads them from the slot's tag instead of searching again.
 */
package com.eldano.sportsman.ui.feed2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldano.sportsman.R;

public final class TagViewHolder {

	private ImageView icon;
	private TextView titleView;

	public TagViewHolder(View convertView) {
		this.icon = (ImageView) convertView
				.findViewById(R.id.topic_icon_view);
		this.titleView = (TextView) convertView
				.findViewById(R.id.topic_title_view);
	}

	public TextView getTitleView() {
		return titleView;
	}

	public ImageView getIcon() {
		return icon;
	}
}

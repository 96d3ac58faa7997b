/*
 * Holds a section row's title, cover image and nested feed list. They are looked up once when the
 * row is inflated and reused while the row is recycled.
 */
package com.eldano.sportsman.ui.feed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldano.sportsman.R;

public final class SectionViewHolder {
	public TextView title;
	public ImageView icon;
	public RecyclerView list;

	public SectionViewHolder(View view) {
		title = (TextView) view.findViewById(R.id.tag1);
		icon = (ImageView) view.findViewById(R.id.tagimage1);
		list = (RecyclerView) view.findViewById(R.id.taglist1);
	}
}

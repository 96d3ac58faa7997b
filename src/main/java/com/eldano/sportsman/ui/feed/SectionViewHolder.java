package com.eldano.sportsman.ui.feed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class SectionViewHolder {
	public TextView title;
	public ImageView icon;
	public RecyclerView list;

	/**
	 * The literal view ids must match those in section_list_item, which SectionAdapter inflates.
	 * The list view must be a RecyclerView.
	 */
	public SectionViewHolder(View view) {
		title = (TextView) view.findViewById(2131165335);
		icon = (ImageView) view.findViewById(2131165334);
		list = (RecyclerView) view.findViewById(2131165336);
	}
}

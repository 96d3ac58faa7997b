/*
 * Click handler for one cell of the feed recycler list. On each tap it reads the holder's current
 * layout position and passes it, with the item id, to the adapter's item click listener.
 */
package com.eldano.sportsman.ui.feed;

import android.view.View;

class FeedClickListener implements View.OnClickListener {
	final FeedRecyclerAdapter adapter;
	private final FeedViewHolder holder;

	FeedClickListener(FeedRecyclerAdapter adapter, FeedViewHolder holder) {
		super();
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		final int position = holder.getLayoutPosition();
		adapter.itemClickListener.onItemClick(null, v, position,
				holder.getItemId());
	}
}

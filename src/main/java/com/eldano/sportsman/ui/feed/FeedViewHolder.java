/*
 * Recycler view holder that looks up the feed_item image view once, so binding does not search the
 * layout again.
 */
package com.eldano.sportsman.ui.feed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.eldano.sportsman.R;

public class FeedViewHolder extends RecyclerView.ViewHolder {
	ImageView image;
	public FeedViewHolder(View itemView) {
		super(itemView);
		image = (ImageView) itemView.findViewById(R.id.image);
	}
}

/*
 * Recycler adapter that shows one image per Feed, using the feed_item layout. Binding loads the
 * cover through ImageLoader and tags the image with feed.id. A tap goes through FeedClickListener,
 * which reads the holder's position and calls the item click listener stored here. Click handlers
 * are attached only while a listener is set, so the listener should be set before views are bound.
 */
package com.eldano.sportsman.ui.feed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.R;
import com.eldano.sportsman.network.OssClientBase;
import com.eldano.sportsman.network.discovery.Feed;
import com.eldano.sportsman.util.image.ImageLoader;

import java.util.List;

public class FeedRecyclerAdapter extends RecyclerView.Adapter<FeedViewHolder> {

	private LayoutInflater inflater;
	private DisplayImageOptions imageLoader;
	private List feeds;

	/**
	 * Package-visible so FeedClickListener can call it. It stays null until setOnItemClickListener
	 * is called.
	 */
	AdapterView.OnItemClickListener itemClickListener;

	public FeedRecyclerAdapter(Context context, List feeds) {
		inflater = LayoutInflater.from(context);
		this.imageLoader = MyApplication.getInstance().getAppHelper()
				.getDisplayOptions(0);
		this.feeds = feeds;
	}
	

	public void setFeeds(List feeds) {
		this.feeds = feeds;
		this.notifyDataSetChanged();
	}

	@Override
	public FeedViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		return newViewHolder(parent, viewType);
	}

	public FeedViewHolder newViewHolder(ViewGroup parent, int viewType) {
		View v = inflater.inflate(R.layout.feed_item, parent, false);
		FeedViewHolder holder = new FeedViewHolder(v);
		return holder;
	}
	
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		itemClickListener = listener;
	}

	@Override
	public void onBindViewHolder(FeedViewHolder holder, int position) {
		Feed feed = (Feed) feeds.get(position);

		Object tag = holder.image.getTag();

		// The tag is the feed id last bound to this image. A matching id skips both reloading the
		// image and creating a new click listener.
		if (tag == null || !tag.equals(feed.id)) {
			String cover = OssClientBase.ossHttpUrlWithSuffix(feed.photo,
					"@!320x320",
					"feeds");

			DisplayImageOptions loader = this.imageLoader;

			ImageLoader.getInstance().displayImage(cover, holder.image, loader);
			holder.image.setTag(feed.id);
			
			// The listener is attached only on a first or changed bind, and only when one exists.
			if(itemClickListener!=null){
				holder.image.setOnClickListener(new FeedClickListener(this,holder));
			}
		}
	}

	@Override
	public int getItemCount() {
		return feeds.size();
	}
}

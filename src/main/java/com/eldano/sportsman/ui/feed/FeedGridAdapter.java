/*
 * Shows a flat list of feeds as rows of three image cells in a list view, and opens a photo detail
 * screen when a cell is tapped. The row count is the feed count divided by three, rounded up.
 * createItemView maps row r to feed indexes 3r, 3r+1 and 3r+2, and hides cells that fall past the
 * end of the list. Each bound image view keeps its Feed as its tag. That tag lets the adapter skip
 * reloading the same image, and lets onClick find which feed to open.
 */
package com.eldano.sportsman.ui.feed;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.R;
import com.eldano.sportsman.network.OssClientBase;
import com.eldano.sportsman.network.discovery.Feed;
import com.eldano.sportsman.ui.SafeBaseAdapter;
import com.eldano.sportsman.ui.activity.OpenActivity;
import com.eldano.sportsman.ui.detail.base.ImageGridHolder;
import com.eldano.sportsman.ui.detail2.PhotoInfoFragment;
import com.eldano.sportsman.util.Logger;
import com.eldano.sportsman.util.image.ImageLoader;

import java.util.List;

public class FeedGridAdapter extends SafeBaseAdapter implements
		View.OnClickListener {
	private LayoutInflater inflater;
	private DisplayImageOptions imageLoader;
	/**
	 * Raw list of Feed objects. setFeeds replaces the reference, while addFeeds appends to it in
	 * place, so the list passed in by the caller is the one that changes.
	 */
	private List feeds;
	private Context context;

	public FeedGridAdapter(Context context, List feeds) {
		inflater = LayoutInflater.from(context);
		this.imageLoader = MyApplication.getInstance().getAppHelper()
				.getDisplayOptions(0);
		this.feeds = feeds;
		this.context = context;
	}

	public void setFeeds(List feeds) {
		try {
			this.feeds = feeds;
			this.notifyDataSetChanged();
		} catch (Exception e) {
			Logger.reportError(e);
		}
	}

	/**
	 * Appends to the current list instead of replacing it. Any exception is reported through
	 * Logger and not rethrown.
	 */
	public void addFeeds(List feeds) {
		try {
			this.feeds.addAll(feeds);
			this.notifyDataSetChanged();
		} catch (Exception e) {
			Logger.reportError(e);
		}
	}

	@Override
	public int getCount() {
		// Counts rows, not feeds. For example, 7 feeds give ceil(7 / 3.0) = 3 rows, and the last
		// row holds one image; 0 feeds give 0 rows.
		return (int) Math.ceil(feeds.size() / 3.00);
	}

	public Feed getFeed(int position) {

		// Returns null past the end, so createItemView can hide the second and third cells of a
		// partly filled last row.
		if (position >= feeds.size())
			return null;

		return (Feed) feeds.get(position);
	}

	@Override
	public Object getItem(int pos) {
		return this.getFeed(pos);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	private void bindImage(Feed feed, ImageView iv) {
		Object tag = iv.getTag();

		// The tag holds the Feed last bound to this view. If it equals the new feed, the image
		// load and the listener setup are skipped, so a recycled row that gets the same feed again
		// does not reload.
		if (tag == null || !tag.equals(feed)) {
			String cover = OssClientBase.ossHttpUrlWithSuffix(feed.photo,
					"@!320x320",
					"feeds");

			DisplayImageOptions loader = this.imageLoader;

			ImageLoader.getInstance().displayImage(cover, iv, loader);

			// The adapter itself handles clicks for every cell and tells the cells apart by their
			// tags.
			iv.setOnClickListener(this);
		}
	}

	@Override
	protected View createItemView(int position, View convertView,
			ViewGroup parent) {

		ImageGridHolder holder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.photo_list_item,
					parent, false);

			ImageView iv1 = (ImageView) convertView.findViewById(R.id.iv1);
			ImageView iv2 = (ImageView) convertView.findViewById(R.id.iv2);
			ImageView iv3 = (ImageView) convertView.findViewById(R.id.iv3);

			holder = new ImageGridHolder(iv1, iv2, iv3);

			convertView.setTag(holder);
		} else {
			holder = (ImageGridHolder) convertView.getTag();
		}

		// Bind and return the view
		final int FEED_COUNT_ONE_LINE = 3;

		// Turns the row index into the index of the row's first feed. For example, row 2 starts at
		// feed 6 and covers feeds 6, 7 and 8.
		position *= FEED_COUNT_ONE_LINE;

		Feed feed = getFeed(position);
		bindImage(feed, holder.first);
		// The tag is set after bindImage, so bindImage compares the new feed against the one bound
		// before.
		holder.first.setTag(feed);

		feed = getFeed(position + 1);
		if (feed == null) {
			// INVISIBLE rather than GONE keeps the cell's space, so the remaining images keep
			// their place in the row.
			holder.second.setVisibility(View.INVISIBLE);
		} else {
			holder.second.setVisibility(View.VISIBLE);
			bindImage(feed, holder.second);
			holder.second.setTag(feed);
		}

		feed = getFeed(position + 2);
		if (feed == null) {
			holder.third.setVisibility(View.INVISIBLE);
		} else {
			holder.third.setVisibility(View.VISIBLE);
			bindImage(feed, holder.third);
			holder.third.setTag(feed);
		}

		return convertView;
	}

	@Override
	public void onClick(View v) {
		// Each cell was tagged with its Feed when it was bound, so the tag shows which of the
		// three images was tapped.
		Feed feed = (Feed) v.getTag();

		// 跳转到详情界面
		Intent intent = new Intent(context.getApplicationContext(), OpenActivity.class);
		intent.putExtra("fragmentname", PhotoInfoFragment.class.getName());
		intent.putExtra("feed", feed.id);

		context.startActivity(intent);

	}
}

/*
 * Adapter that shows ActionItem rows, each with a cover image and a name. Items sit in a raw List
 * and are cast on access, and setItems swaps the list and notifies observers. createItemView
 * reuses rows through ViewHolder tags and skips reloading a cover the icon already shows.
 */
package com.eldano.sportsman.ui.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.R;
import com.eldano.sportsman.network.OssClientBase;
import com.eldano.sportsman.network.action.ActionItem;
import com.eldano.sportsman.ui.SafeBaseAdapter;
import com.eldano.sportsman.util.image.ImageLoader;

import java.util.List;

public class VideoListAdapter extends SafeBaseAdapter {

	private LayoutInflater inflater;

	/**
	 * Every element must be an ActionItem, or getItemAt throws ClassCastException.
	 */
	private List items;

	private DisplayImageOptions imageOptions;

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	public VideoListAdapter(Context context, List list) {
		inflater = LayoutInflater.from(context);
		this.items = list;

		// The display options are fetched once, at index 0, and shared by every row.
		imageOptions = MyApplication.getInstance().getAppHelper()
				.getDisplayOptions(0);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	public void setItems(List list) {
		this.items = list;
		this.notifyDataSetChanged();
	}

	public List getItems() {
		return this.items;
	}

	public ActionItem getItemAt(int position) {
		return (ActionItem) items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever the list changes.
		return position;
	}

	@Override
	protected View createItemView(int position, View convertView,
			ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_action, parent, false);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.item_icon);
			holder.title = (TextView) convertView.findViewById(R.id.item_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ActionItem obj = getItemAt(position);
		// The icon's tag holds the id of the item whose cover it last requested. A recycled row
		// showing the same item keeps its image; any other item loads the cover from its OSS
		// "videos" URL.
		Object tag = holder.icon.getTag();
		if (tag == null || !tag.equals(obj.id)) {
			ImageLoader.getInstance().displayImage(
					OssClientBase.ossHttpsUrl(obj.cover, "videos"), holder.icon,
					imageOptions);
			holder.icon.setTag(obj.id);
		}
		// The title is set on every bind because rows are recycled across items.
		holder.title.setText(obj.name);
		return convertView;
	}

	/** The views of one item_action row. */
	static class ViewHolder {
		ImageView icon;
		TextView title;
	}
}

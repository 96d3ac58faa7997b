/*
 * Feeds a list from a replaceable list of CourseItem, each row showing a course's name and cover.
 * setItems swaps the list and notifies observers; count, item and id all read the current list.
 */
package com.eldano.sportsman.ui.list.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldano.sportsman.R;
import com.eldano.sportsman.network.OssClientBase;
import com.eldano.sportsman.network.model.CourseItem;
import com.eldano.sportsman.ui.SafeBaseAdapter;
import com.eldano.sportsman.util.image.ImageLoader;

import java.util.List;

/**
 * Catalogue courses, each row its cover and name.
 */
public class CourseListAdapter extends SafeBaseAdapter {

	private final LayoutInflater inflater;
	/**
	 * Held, not copied; a null list makes getCount throw NullPointerException.
	 */
	private List<CourseItem> items;

	public CourseListAdapter(Context context, List<CourseItem> items) {
		inflater = LayoutInflater.from(context);
		this.items = items;
	}

	public void setItems(List<CourseItem> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	public CourseItem getCourse(int position) {
		return items.get(position);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getCourse(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift when the list is replaced.
		return position;
	}

	@Override
	protected View createItemView(int position, View convertView, ViewGroup parent) {
		// Inflates only without a recycled row; a recycled one has its title and image overwritten
		// below.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_action, parent, false);
		}
		CourseItem course = getCourse(position);
		((TextView) convertView.findViewById(R.id.item_title)).setText(course.name);
		// The cover value is turned into an https URL with "videos" before loading.
		ImageLoader.getInstance().displayImage(OssClientBase.ossHttpsUrl(course.cover, "videos"),
				(ImageView) convertView.findViewById(R.id.item_icon));
		return convertView;
	}
}

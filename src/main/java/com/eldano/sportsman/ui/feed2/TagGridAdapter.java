/*
 * Shows a list of tags as a grid by packing four tags into each adapter row. getCount turns the
 * tag count into a row count. createItemView binds the four slot views of a row through bindTag,
 * using flat list indexes, and hides slots past the end of the list. Each icon carries its TagBack
 * as the view tag, and onClick reads it back to open the tag's details in OpenActivity with
 * TagInfoFragment.
 */
package com.eldano.sportsman.ui.feed2;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.R;
import com.eldano.sportsman.network.OssClientBase;
import com.eldano.sportsman.network.tag.TagBack;
import com.eldano.sportsman.ui.SafeBaseAdapter;
import com.eldano.sportsman.ui.activity.OpenActivity;
import com.eldano.sportsman.ui.detail2.TagInfoFragment;
import com.eldano.sportsman.util.Logger;
import com.eldano.sportsman.util.image.ImageLoader;

import java.util.List;

public final class TagGridAdapter extends SafeBaseAdapter implements View.OnClickListener {

	private Context context;
	private List tags;
	private LayoutInflater inflater;
	private DisplayImageOptions imageLoader;
	/**
	 * Tags per row; this must match the four slot views that createItemView binds.
	 */
	private int columns;

	@Override
	public Object getItem(int i) {
		return getTag(i);
	}

	public TagGridAdapter(Context context, List tags) {
		this.columns = 4;
		this.tags = tags;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.imageLoader = MyApplication.getInstance().getAppHelper().getDisplayOptions(0);
	}

	public void setTags(List tags) {
		this.tags = tags;
		this.notifyDataSetChanged();
	}

	/**
	 * Appends into the list last given to the constructor or setTags, so that caller's list
	 * changes too.
	 */
	public void addTags(List tags) {
		this.tags.addAll(tags);
		this.notifyDataSetChanged();
	}

	// Each row holds up to "columns" tags
	@Override
	public int getCount() {
		// Example: 10 tags give ceil(10 / 4.0) = 3 rows, the last holding two tags; an empty list
		// gives 0 rows.
		return (int) Math.ceil((double) tags.size() / (double) columns);
	}

	public TagBack getTag(int i) {
		// Indexes past the end return null, which bindTag uses to hide the unused slots of the
		// last row.
		if (i >= tags.size()) {
			return null;
		}
		return (TagBack) tags.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	private void bindTag(View view, int position) {

		TagBack tag = getTag(position);

		if (tag == null) {
			// INVISIBLE rather than GONE keeps the empty slot's space in the layout.
			view.setVisibility(View.INVISIBLE);
		} else {
			view.setVisibility(View.VISIBLE);
			TagViewHolder holder = (TagViewHolder) view.getTag();
			ImageView iconView = holder.getIcon();
			Object tagsTag = iconView.getTag();

			// The icon's tag holds the TagBack last loaded into it. The image, click listener and
			// tag are set again only when a recycled slot now shows a tag that is not equal by
			// equals.
			if (tagsTag == null || !tagsTag.equals(tag)) {
				ImageLoader.getInstance().displayImage(
						OssClientBase.ossHttpUrlWithSuffix(tag.getCover(),
								"@!320x320", "feeds"),
						iconView, imageLoader);
				iconView.setOnClickListener(this);
				iconView.setTag(tag);
			}

			String title = "# ".concat(tag.getName());
			TextView titleView = holder.getTitleView();
			titleView.setText(title);
		}
	}

	@Override
	protected View createItemView(int i, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.inflater_tag_grid_item,
					parent, false);

			View tagItem1 = convertView.findViewById(R.id.tag_item_1);
			View tagItem2 = convertView.findViewById(R.id.tag_item_2);
			View tagItem3 = convertView.findViewById(R.id.tag_item_3);
			View tagItem4 = convertView.findViewById(R.id.tag_item_4);
			tagItem1.setTag(new TagViewHolder(tagItem1));
			tagItem2.setTag(new TagViewHolder(tagItem2));
			tagItem3.setTag(new TagViewHolder(tagItem3));
			tagItem4.setTag(new TagViewHolder(tagItem4));
		}

		// Flat index of this row's first tag. For example, row 2 binds tags 8 to 11, and with 10
		// tags slots 10 and 11 are hidden.
		int k = i * columns;
		View tagItem1 = convertView.findViewById(R.id.tag_item_1);
		bindTag(tagItem1, k);

		View tagItem2 = convertView.findViewById(R.id.tag_item_2);
		bindTag(tagItem2, k + 1);

		View tagItem3 = convertView.findViewById(R.id.tag_item_3);
		bindTag(tagItem3, k + 2);

		View tagItem4 = convertView.findViewById(R.id.tag_item_4);
		bindTag(tagItem4, k + 3);

		return convertView;
	}

	@Override
	public void onClick(View view) {
		try {

			// This is the TagBack that bindTag stored on the icon. Any exception while building or
			// starting the intent is logged, and the tap is dropped.
			TagBack tag = (TagBack) view.getTag();

			Intent intent = new Intent(context.getApplicationContext(),
					OpenActivity.class);
			intent.putExtra("fragmentname",
					TagInfoFragment.class.getName());
			intent.putExtra("name",
					tag.getName());
			intent.putExtra("type",
					tag.getType());
			context.startActivity(intent);

		} catch (Exception e) {
			Logger.reportError(e);
		}
	}

}

/*
 * List adapter that shows TagBack entries, each as a cover image, a name and a count of feeds.
 * Rows are recycled through a TagViewHolder kept as the row view's tag. The icon's own tag holds
 * the id last bound, so an unchanged row is not bound again. The feed count text comes from a
 * formatted string resource and is hidden when the count is zero or less.
 */
package com.eldano.sportsman.ui.feed;

import android.content.Context;
import android.content.res.Resources;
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
import com.eldano.sportsman.util.image.ImageLoader;

import java.util.List;

public final class TagAdapter extends SafeBaseAdapter{
	
	private List tags;
	private LayoutInflater inflater;
	private DisplayImageOptions imageLoader;
	private Context context;

	public TagAdapter(Context context, List tags) {

		this.tags = tags;
		this.context = context;

		inflater = LayoutInflater.from(context);

		this.imageLoader = MyApplication.getInstance().getAppHelper().getDisplayOptions(0);
	}
	
	@Override
	public int getCount() {
		return this.tags.size();
	}
	
	public void setTags(List tags) {
		this.tags = tags;
		this.notifyDataSetChanged();
	}
	
	/**
	 * Casts without a check, so the list must hold only TagBack objects.
	 */
	public TagBack getTag2(int position) {
		return (TagBack) this.tags.get(position);
	}

	@Override
	public Object getItem(int pos) {
		return this.getTag2(pos);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	protected View createItemView(int position, View convertView, ViewGroup parent) {

		TagViewHolder holder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.tag_item, parent, false);

			ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
			TextView count = (TextView) convertView.findViewById(R.id.count);
			TextView title = (TextView) convertView.findViewById(R.id.title);

			holder = new TagViewHolder(icon, title, count);

			convertView.setTag(holder);
		} else {
			holder = (TagViewHolder) convertView.getTag();
		}

		// Bind and return the view
		TagBack user = getTag2(position);

		Object tag = holder.getIcon().getTag();
		// Compares the stored id with the new tag's id. A match skips reloading the cover and
		// resetting the count and name.
		if (tag == null || !((String)tag).equals(user.getId())) {

			if (user.getCover() != null && user.getCover().length() > 0) {
				String cover = OssClientBase.ossHttpUrlWithSuffix(user.getCover(),
						"@!320x320",
						"feeds");

				DisplayImageOptions loader = this.imageLoader;

				ImageLoader.getInstance().displayImage(cover, holder.getIcon(),
						loader);
			} else {
				// Fallback icon for a null or empty cover, so a recycled row does not keep another
				// tag's image.
				holder.getIcon().setImageResource(R.drawable.home_icon);
			}
			
	        int feedNumbers = user.getFeedsCount();
	        
	        // GONE removes the count from the layout for empty tags. The other branch must set
	        // VISIBLE again, because a recycled row may have hidden it.
	        if(feedNumbers <= 0){
	        	holder.getCount().setVisibility(View.GONE);
	        }else {
	        	Resources res = context.getApplicationContext().getResources();
	        	// The count fills the tag_count_sum resource's format argument. For example, 12
	        	// feeds are passed in as 12.
	        	String text = res.getString(R.string.tag_count_sum,feedNumbers);
	        	holder.getCount().setText(text);
	        	holder.getCount().setVisibility(View.VISIBLE);
	        }

			// Set after the other views are filled, so the id records the tag this row now shows.
			holder.getIcon().setTag(user.getId());
			holder.getTitle().setText(user.getName());


		}
		return convertView;
	}
}

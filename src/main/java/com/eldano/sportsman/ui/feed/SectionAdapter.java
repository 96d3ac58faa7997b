/*
 * List adapter whose rows are sections, each an Event with an EventInfo header and an optional
 * list of feeds. Each row shows the header's cover and name, and hosts a nested RecyclerView.
 * bindSections fills that nested list with a FeedRecyclerAdapter: it creates the adapter on first
 * use and afterwards only swaps its feed list. The header title keeps the EventInfo as its tag.
 * That tag marks what the row last showed and tells SectionClickListener which section was tapped.
 * context is package-visible so the click listeners can start activities.
 */
package com.eldano.sportsman.ui.feed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.R;
import com.eldano.sportsman.network.OssClientBase;
import com.eldano.sportsman.network.discovery.Event;
import com.eldano.sportsman.network.discovery.EventInfo;
import com.eldano.sportsman.ui.SafeBaseAdapter;
import com.eldano.sportsman.util.image.ImageLoader;

import java.util.List;

public final class SectionAdapter extends SafeBaseAdapter {
	/**
	 * getSection uses the position as the key. A section is found only when keys 0 to size - 1 are
	 * all present; a missing key gives null.
	 */
	private SparseArray sections;
	private LayoutInflater inflater;
	private DisplayImageOptions imageLoader;
	Context context;

	public SectionAdapter(Context context, SparseArray sections) {
		inflater = LayoutInflater.from(context);
		this.imageLoader = MyApplication.getInstance().getAppHelper()
				.getDisplayOptions(0);
		this.sections = sections;
		this.context = context;
	}

	@Override
	public int getCount() {
		return sections.size();
	}

	public void setSections(SparseArray sections) {
		this.sections = sections;
		this.notifyDataSetChanged();
	}

	public Event getSection(int position) {
		return (Event) sections.get(position);
	}

	@Override
	public Object getItem(int pos) {
		return getSection(pos);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	protected View createItemView(int position, View convertView,
			ViewGroup parent) {

		SectionViewHolder holder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.section_list_item,
					parent, false);

			holder = new SectionViewHolder(convertView);

			convertView.setTag(holder);
		} else {
			holder = (SectionViewHolder) convertView.getTag();

		}

		Event section = getSection(position);
		EventInfo info = section.info;

		Object tag = holder.title.getTag();
		// Rebinds only when the EventInfo tagged on the title has a different id. A recycled row
		// that gets the same section again keeps its image, listener and nested list.
		if (tag == null || !((EventInfo) tag).id.equals(info.id)) {

			if (info.cover != null && info.cover.length() > 0) {
				String cover = OssClientBase.ossHttpUrl(info.cover,
						"feeds");

				DisplayImageOptions loader = this.imageLoader;

				ImageLoader.getInstance().displayImage(cover, holder.icon,
						loader);

			} else {
				// Clearing the drawable first stops a cover from a previously bound section from
				// hiding the fallback background.
				holder.icon.setImageDrawable(null);
				holder.icon.setBackgroundResource(R.drawable.home_icon);
			}
			holder.title.setTag(info);
			holder.title.setText(info.name);

			holder.title.setOnClickListener(new SectionClickListener(this));
			
			if(section.feeds ==  null){
				// With no feeds the nested list gets no adapter, so the next bindSections call for
				// this row creates a fresh one.
				holder.list.setAdapter(null);
			}else{
				bindSections(section.feeds,(RecyclerView)holder.list,info.name,info.type);
			}
		}

		// Bind and return the view
		return convertView;
	}
	
	private void bindSections(List list,RecyclerView view,String name,int type) {
		// The first call creates the adapter and its item listener. Later calls on a recycled view
		// keep that adapter and only replace its feed list.
		if(view.getAdapter() == null){
			FeedRecyclerAdapter adapter = new FeedRecyclerAdapter(context, list);
			view.setAdapter(adapter);
			adapter.setOnItemClickListener(new FeedItemClickListener(this));
		}else{
			((FeedRecyclerAdapter)view.getAdapter()).setFeeds(list);
		}
	}
}

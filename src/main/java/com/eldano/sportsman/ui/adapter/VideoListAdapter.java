/*
 * Shows ExerciseRecord entries from a plain list as exercise_item rows, each with a name and a
 * thumbnail. Views are recycled through ItemViewHolder, and the record id stored as a tag on the
 * thumbnail decides whether a row needs rebinding.
 */
package com.eldano.sportsman.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.R;
import com.eldano.sportsman.network.OssClientBase;
import com.eldano.sportsman.network.history.ExerciseRecord;
import com.eldano.sportsman.ui.SafeBaseAdapter;
import com.eldano.sportsman.util.image.ImageLoader;

import java.util.List;

public class VideoListAdapter extends SafeBaseAdapter {

    private LayoutInflater inflater;

    /**
     * Elements are cast to ExerciseRecord in getItemAt, so the list must hold only that type.
     */
    private List items;

    private DisplayImageOptions imageLoader;

    @Override
    public Object getItem(int item) {
        return getItemAt(item);
    }

    /**
     * Display options set 2 are shared with VideoCursorAdapter for all thumbnails here.
     */
    public VideoListAdapter(Context context, List items) {
        inflater = LayoutInflater.from(context);
        this.items = items;
        imageLoader = MyApplication.getInstance().getAppHelper().getDisplayOptions(2);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public ExerciseRecord getItemAt(int position) {
        return (ExerciseRecord) items.get(position);
    }

    /**
     * Keeps the caller's list reference rather than a copy, then redraws.
     */
    public void setItems(List records) {
        items = records;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int p1) {
        // Ids are positions, so they change whenever the list changes.
        return p1;
    }

    @Override
    protected View createItemView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ItemViewHolder holder = null;
        if (convertView == null) {
            view = inflater.inflate(R.layout.exercise_item, parent, false);
            holder = new ItemViewHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ItemViewHolder) view.getTag();
        }
        ExerciseRecord item = getItemAt(position);
        Object tag = holder.thumbView.getTag();
        // Image and title are refreshed together, and only when the row last showed a different
        // id.
        if (tag == null || !tag.equals(item.id)) {
            ImageLoader.getInstance().displayImage(OssClientBase.ossHttpsUrl(item.icon, "videos"), holder.thumbView, imageLoader);
            holder.thumbView.setTag(item.id);
            holder.titleView.setText(item.name);
        }
        return view;
    }

}

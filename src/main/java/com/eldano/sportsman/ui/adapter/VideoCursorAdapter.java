/*
 * Binds a cursor of videos to home_item rows, grouping them under a header shown wherever the type
 * column changes. Columns are read by index: 0 is the video id, 2 the image path and 3 the type.
 * newView sizes each thumbnail to the screen width once per inflated row, and bindView fills the
 * title, header and image, reloading the image only when the row's id changes.
 */
package com.eldano.sportsman.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.R;
import com.eldano.sportsman.network.OssClientBase;
import com.eldano.sportsman.util.image.ImageLoader;

public class VideoCursorAdapter extends CursorAdapter {

    public VideoCursorAdapter(Context context, Cursor c) {
        // With this flag the adapter registers a content observer on the cursor and refreshes when
        // the underlying data changes.
        super(context, c, FLAG_REGISTER_CONTENT_OBSERVER);
        inflater = LayoutInflater.from(context);
        imageLoader = MyApplication.getInstance().getAppHelper().getDisplayOptions(2);
        // Scale against a 320-pixel-wide reference; a 720-pixel-wide screen gives 2.25.
        scale = context.getResources().getDisplayMetrics().widthPixels / 320f;
    }

    private LayoutInflater inflater;

    private DisplayImageOptions imageLoader;

    private final float scale;

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View convertView = inflater.inflate(R.layout.home_item, parent, false);
        VideoViewHolder holder = new VideoViewHolder(convertView);
        ViewGroup.LayoutParams params = holder.thumbView.getLayoutParams();
        // On that screen 119 × 2.25 = 267.75, truncated to 267 pixels; only the height is changed
        // here.
        params.height = (int) (scale * 119);
        holder.thumbView.setLayoutParams(params);
        convertView.setTag(holder);
        return convertView;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        VideoViewHolder holder = (VideoViewHolder) view.getTag();
        String videoURL = cursor.getString(2);
        String videoId = cursor.getString(0);
        int type = cursor.getInt(3);
        // Type 1 is titled as a beginner video; every other value, as advanced.
        if (type == 1) {
            holder.titleView.setText(R.string.beginer_video);
        } else {
            holder.titleView.setText(R.string.advanced_video);
        }

        // show the section header only where the type differs from the previous row
        if (cursor.moveToPrevious()) {
            if (type != cursor.getInt(3)) {
                holder.headerView.setVisibility(View.VISIBLE);
            } else {
                if (holder.headerView != null) {
                    holder.headerView.setVisibility(View.GONE);
                }
            }
        } else {
            // The first row has no previous row, so it always opens with a header.
            holder.headerView.setVisibility(View.VISIBLE);
        }
        Object tag = holder.thumbView.getTag();
        // The id tag keeps a rebound view from reloading the same image on every scroll.
        if (tag == null || !tag.equals(videoId)) {
            ImageLoader.getInstance().displayImage(OssClientBase.ossHttpsUrl(videoURL, "videos"), holder.thumbView, imageLoader);
            holder.thumbView.setTag(videoId);
        }
    }

}

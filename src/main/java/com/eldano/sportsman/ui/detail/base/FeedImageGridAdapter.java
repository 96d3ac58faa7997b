/*
 * Shows a list of FeedBack items as a grid, three thumbnails to a row. getCount turns the item
 * count into a row count, and createItemView maps each row to three consecutive item indices,
 * hiding the cells that run past the end of the list. Each thumbnail's tag holds the FeedBack it
 * shows, so loadImage can skip reloading an image that is already bound and onClick can recover
 * the feed. A tap stores the feed in the application's HandlerHolder and opens OpenActivity
 * hosting PhotoInfoFragment.
 */
package com.eldano.sportsman.ui.detail.base;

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
import com.eldano.sportsman.network.feed.FeedBack;
import com.eldano.sportsman.ui.SafeBaseAdapter;
import com.eldano.sportsman.ui.activity.OpenActivity;
import com.eldano.sportsman.ui.detail2.PhotoInfoFragment;
import com.eldano.sportsman.util.HandlerHolder;
import com.eldano.sportsman.util.image.ImageLoader;

import java.util.List;

public class FeedImageGridAdapter extends SafeBaseAdapter implements View.OnClickListener {
    private Context context;
    private List items;
    private LayoutInflater inflater;
    private DisplayImageOptions imageLoader;
    /**
     * Items per row, used by getCount and by the start index in createItemView. createItemView
     * always fills the three views first, second and third, so this value and the row layout need
     * to agree.
     */
    private int columnCount = 3;

    public FeedImageGridAdapter(Context context, List items) {
        this.items = items;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.imageLoader = MyApplication.getInstance().getAppHelper().getDisplayOptions(0);
    }

    public void setItems(List items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    public void appendItems(List items) {
        // Adds to the list object that was last passed in, so the caller's list grows as well.
        this.items.addAll(items);
        this.notifyDataSetChanged();
    }

    private void loadImage(FeedBack feedBack, ImageView view) {
        Object holderTag = view.getTag();
        // The view's tag is the FeedBack last bound to it (the caller sets it after this call).
        // When it equals this feed, the image and click listener are already in place and nothing
        // is reloaded.
        if (holderTag == null || !holderTag.equals(feedBack)) {
            String url = OssClientBase.ossHttpUrlWithSuffix(feedBack.photo, "@!320x320", "feeds");
            ImageLoader.getInstance().displayImage(url, view, imageLoader);
            view.setOnClickListener(this);
        }
    }

    @Override
    protected View createItemView(int position, View view, ViewGroup parent) {
        ImageGridHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.layout_feed_image_row, parent, false);
            ImageView first = (ImageView) view.findViewById(R.id.first);
            ImageView second = (ImageView) view.findViewById(R.id.second);
            ImageView third = (ImageView) view.findViewById(R.id.third);
            holder = new ImageGridHolder(first, second, third);
            view.setTag(holder);
        } else {
            holder = (ImageGridHolder) view.getTag();
        }
        // Each row shows columnCount feeds
        int startIndex = position * columnCount;
        // With columnCount 3, row 2 covers indices 6, 7 and 8. Because getCount rounds up, every
        // row has at least its first item, so only the second and third cells need a null check.
        FeedBack feedBack = getFeed(startIndex);
        loadImage(feedBack, holder.first);
        holder.first.setTag(feedBack);
        feedBack = getFeed(startIndex + 1);
        if (feedBack == null) {
            // INVISIBLE rather than GONE keeps the empty cell's space, so the filled cells keep
            // their place in the row.
            holder.second.setVisibility(View.INVISIBLE);
        } else {
            holder.second.setVisibility(View.VISIBLE);
            loadImage(feedBack, holder.second);
            holder.second.setTag(feedBack);
        }
        feedBack = getFeed(startIndex + 2);
        if (feedBack == null) {
            holder.third.setVisibility(View.INVISIBLE);
        } else {
            holder.third.setVisibility(View.VISIBLE);
            loadImage(feedBack, holder.third);
            holder.third.setTag(feedBack);
        }
        return view;
    }

    @Override
    public int getCount() {
        // Rounds up so a partial last row still counts: 7 items give 3 rows, the last holding one
        // image, and 0 items give 0 rows.
        return (int) Math.ceil((double) items.size() / columnCount);
    }

    public FeedBack getFeed(int position) {
        // Returns null at or past the end of the list, which createItemView uses to hide the
        // trailing cells of the last row.
        return position >= items.size() ? null : (FeedBack) items.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getFeed(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onClick(View v) {
        // The tag is the FeedBack that createItemView stored on this image view, and the listener
        // is attached only to views that were given a feed.
        FeedBack feedBack = (FeedBack) v.getTag();
        HandlerHolder params = new HandlerHolder();
        params.payload = feedBack;
        // The whole feed goes through the application-wide HandlerHolder, while the Intent carries
        // only the fragment name and the feed id.
        MyApplication.getInstance().setHandlerHolder(params);

        Intent intent = new Intent(context.getApplicationContext(), OpenActivity.class);
        intent.putExtra("fragmentname", PhotoInfoFragment.class.getName());
        intent.putExtra("feed", feedBack.feedId);
        context.startActivity(intent);
    }

}

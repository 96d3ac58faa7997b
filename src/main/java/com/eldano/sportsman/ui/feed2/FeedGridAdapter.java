/*
 * Shows a flat list of feed photos as a grid whose rows each hold three image slots, so row n
 * shows the feeds at indexes 3n, 3n+1 and 3n+2. createItemView reuses row views through a
 * FeedGridHolder stored in the row's tag. Each ImageView's own tag holds the Myfeed it currently
 * shows, which lets a rebind skip reloading and lets onClick find which feed was tapped. loadImage
 * builds a 320x320 image URL from the feed's photo key, starts the load, makes the slot visible
 * and attaches the adapter as its click listener. A tap opens OpenActivity with PhotoInfoFragment
 * and the feed's id.
 */
package com.eldano.sportsman.ui.feed2;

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
import com.eldano.sportsman.network.user.Myfeed;
import com.eldano.sportsman.ui.SafeBaseAdapter;
import com.eldano.sportsman.ui.activity.OpenActivity;
import com.eldano.sportsman.ui.detail2.PhotoInfoFragment;
import com.eldano.sportsman.util.image.ImageLoader;

import java.util.List;

public final class FeedGridAdapter extends SafeBaseAdapter implements View.OnClickListener {
    /**
     * Raw list of Myfeed objects; appendFeeds adds into it in place, so the list passed in must
     * accept addAll.
     */
    private List feeds;
    private Context context;
    private LayoutInflater inflater;
    private DisplayImageOptions imageOptions;
    /**
     * Slots per row; getCount, the index math in createItemView and the three image views of the
     * row layout all depend on this being 3.
     */
    private int columnCount = 3;

    public FeedGridAdapter(Context context, List feeds) {
        this.feeds = feeds;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.imageOptions = MyApplication.getInstance().getAppHelper().getDisplayOptions(0);
    }


    public void setFeeds(List feeds) {
        this.feeds = feeds;
        notifyDataSetChanged();
    }

    /**
     * Extends the current list instead of replacing it, then redraws every row.
     */
    public void appendFeeds(List feeds) {
        this.feeds.addAll(feeds);
        notifyDataSetChanged();
    }

    @Override
    protected View createItemView(int position, View convertView, ViewGroup parent) {
        FeedGridHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_feed_imagegrid_item, parent, false);
            ImageView ivOne = (ImageView) convertView.findViewById(R.id.img_1);
            ImageView ivTwo = (ImageView) convertView.findViewById(R.id.img_2);
            ImageView ivThree = (ImageView) convertView.findViewById(R.id.img_3);
            holder = new FeedGridHolder(ivOne, ivTwo, ivThree);
            convertView.setTag(holder);
        } else {
            holder = (FeedGridHolder) convertView.getTag();
        }
        // The row's images are only reloaded when its first feed has changed
        boolean show;
        // Never null here, because position < getCount() guarantees that index 3*position exists.
        Myfeed f1 = getFeed(position * columnCount);
        if (holder.first.getTag() == null || !f1.equals(holder.first.getTag())) {
            show = true;
        } else {
            show = false;
        }
        holder.first.setTag(f1);
        if (show) {
            loadImage(f1.getPhoto(), holder.first);
        }

        // Past the end of the list getFeed returns null and the slot is hidden; with 7 feeds, row
        // 2 asks for indexes 7 and 8, both null, so the second and third slots turn INVISIBLE
        // until a later loadImage shows them again.
        Myfeed f2 = getFeed(position * columnCount + 1);
        if (f2 == null) {
            holder.second.setVisibility(View.INVISIBLE);
        } else {
            // Reloads when the first slot changed or this slot's own tagged feed differs; the tag
            // is set before the load so onClick reads the new feed.
            if (show || !f2.equals(holder.second.getTag())) {
                holder.second.setTag(f2);
                loadImage(f2.getPhoto(), holder.second);
            }
        }

        Myfeed f3 = getFeed(position * columnCount + 2);
        if (f3 == null) {
            holder.third.setVisibility(View.INVISIBLE);
        } else {
            if (show || !f3.equals(holder.third.getTag())) {
                holder.third.setTag(f3);
                loadImage(f3.getPhoto(), holder.third);
            }
        }

        return convertView;
    }

    private void loadImage(String key, ImageView imageView) {
        // The photo key is joined with the "@!320x320" suffix under the "feeds" folder.
        String imageName = OssClientBase.ossHttpUrlWithSuffix(key, "@!320x320", "feeds");
        ImageLoader.getInstance().displayImage(imageName, imageView, imageOptions);
        // Only slots that have shown a feed get this click listener.
        imageView.setOnClickListener(this);
        imageView.setVisibility(View.VISIBLE);
    }

    @Override
    public int getCount() {
        // Rows are rounded up: 7 feeds / 3 = 2.33, and ceil gives 3 rows; an empty list gives 0
        // rows.
        return (int) Math.ceil((double)feeds.size() / columnCount);
    }

    public Myfeed getFeed(int position) {
        // Returns null past the end instead of throwing, which is how createItemView finds empty
        // slots; negative indexes are not checked.
        return (position >= feeds.size()) ? null : (Myfeed) feeds.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getFeed(position);
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public void onClick(View v) {
        // The feed stored in this view's tag by createItemView.
        Myfeed info = (Myfeed) v.getTag();
        Intent intent = new Intent(context.getApplicationContext(), OpenActivity.class);
        intent.putExtra("fragmentname", PhotoInfoFragment.class.getName());
        intent.putExtra("feed", info.getId());
        context.startActivity(intent);
    }
}

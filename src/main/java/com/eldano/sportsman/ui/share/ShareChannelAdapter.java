/*
 * Grid adapter for the share channels: labels come from the share_channels string array and icons
 * from a fixed list, matched by position. Item views are recycled through a ChannelViewHolder
 * stored as the tag.
 */
package com.eldano.sportsman.ui.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldano.sportsman.R;
import com.eldano.sportsman.ui.SafeBaseAdapter;

public final class ShareChannelAdapter extends SafeBaseAdapter {
    /**
     * Icon for each label position; getCount is the label count, so the string array must hold no
     * more than these four entries.
     */
    private int[] iconIds = new int[]{
            R.drawable.bg_shareboard_phone,
            R.drawable.bg_shareboard_mail,
            R.drawable.bg_shareboard_weibo,
            R.drawable.bg_shareboard_weixin};
    private LayoutInflater inflater;
    private String[] labels;

    public ShareChannelAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.labels = context.getResources().getStringArray(R.array.share_channels);
    }

    @Override
    public int getCount() {
        return this.labels.length;
    }

    @Override
    public Object getItem(int position) {
        return this.labels[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    protected View createItemView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        TextView textView;
        ChannelViewHolder channelViewHolder;
        // A new cell is inflated and its child views are looked up once; a recycled cell takes
        // them from its tag, so the lookups are not repeated.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.gridview_item_share, parent, false);
            imageView = (ImageView) convertView.findViewById(R.id.icon);
            textView = (TextView) convertView.findViewById(R.id.title);
            channelViewHolder = new ChannelViewHolder(imageView, textView);
            convertView.setTag(channelViewHolder);
        } else {
            channelViewHolder = (ChannelViewHolder)convertView.getTag();
            imageView = channelViewHolder.getIcon();
            textView = channelViewHolder.getLabel();
        }

        imageView.setImageResource(iconIds[position]);

        textView.setText(this.labels[position]);
        return convertView;
    }
}

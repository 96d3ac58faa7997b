package com.eldano.sportsman.ui.message.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.R;
import com.eldano.sportsman.network.OssClientBase;
import com.eldano.sportsman.network.entity.AtMessage;
import com.eldano.sportsman.ui.SafeBaseAdapter;
import com.eldano.sportsman.ui.activity.UserInfoActivity;
import com.eldano.sportsman.ui.detail.DetailFragment;
import com.eldano.sportsman.util.DateUtil;
import com.eldano.sportsman.util.image.ImageLoader;

import java.util.List;

public final class LikeAdapter extends SafeBaseAdapter implements View.OnClickListener {

    private LayoutInflater inflater;
    private DisplayImageOptions imageLoader;
    private List items;
    private Context context;

    /*
      * (non-Javadoc)
      * 
      * @see android.widget.Adapter#getItem(int)
      */
    public Object getItem(int position) {
        return getEntry(position);
    }

    public LikeAdapter(Context context, List items) {
        inflater = LayoutInflater.from(context);
        imageLoader = MyApplication.getInstance().getAppHelper()
                .getDisplayOptions(1);
        this.items = items;
        this.context = context;
    }

    public int getCount() {
        return items.size();
    }

    /**
     * @param items the items to set
     */
    public void setItems(List items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * 追加item进List
     *
     * @param appendItems
     */
    public void appendItems(List appendItems) {
        items.addAll(appendItems);
        notifyDataSetChanged();
    }

    public AtMessage getEntry(int position) {
        return (AtMessage) items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    protected View createItemView(final int position, final View convertView,
                                  final ViewGroup parent) {
        View view;
        ViewHolder holder;
        if (convertView == null) {
            view = inflater.inflate(R.layout.i_noticelist, parent, false);
            // set view holder.
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        final AtMessage entry = (AtMessage) getEntry(position);
        Object tag = holder.avatarView.getTag();
        if (tag == null || !(entry.getUserId().equals(tag))) {
            if (entry.getAvatar() != null && entry.getAvatar().length() > 0) {
                ImageLoader.getInstance().displayImage(
                        OssClientBase.ossHttpUrlWithSuffix(entry.getAvatar(), "@!300x300",
                                "avatars"),
                        holder.avatarView, imageLoader);
            } else {
                holder.avatarView
                        .setImageResource(R.drawable.default_avatar);
            }
            holder.avatarView.setTag(entry.getUserId());
            holder.avatarView.setOnClickListener(this);
        }
        if (entry.getPhoto() != null) {
            holder.photoView.setVisibility(View.VISIBLE);
            ImageLoader
                    .getInstance()
                    .displayImage(OssClientBase.ossHttpUrlWithSuffix(entry.getPhoto(),
                                    "@!320x320", "feeds"),
                            holder.photoView);
        } else {
            holder.photoView.setImageBitmap(null);
            holder.photoView.setVisibility(View.GONE);
        }
        holder.titleView.setText(entry.getName());
        CharSequence timestr = DateUtil.getRelativeTimeSpan(
                Long.valueOf(entry.getCreatedAt())
                , System.currentTimeMillis(), DateUtils.FORMAT_SHOW_DATE);
        holder.timeView.setText(timestr);
        holder.subtitleView.setVisibility(View.GONE);
        holder.actionView.setText(R.string.msg_at);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.icon) {
            String userId = (String) v.getTag();
            Intent intent = new Intent(context.getApplicationContext(),
                    UserInfoActivity.class);
            intent.putExtra("fragmentname", DetailFragment.class.getName());
            intent.putExtra("id", userId);
            context.startActivity(intent);
        }
    }
}

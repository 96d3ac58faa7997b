/*
 * Shows a list of CommentInfo rows, each with an avatar, name, relative time and content text. The
 * content takes a reply format when the item's name is non-empty. The list can be replaced,
 * appended to, prepended to, or have an entry removed, and each change notifies the view. The
 * avatar tag carries the comment's id, which both skips repeat image loads and is passed as the id
 * when a tap opens UserInfoActivity.
 */
package com.eldano.sportsman.ui.detail.base;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldano.sportsman.R;
import com.eldano.sportsman.network.OssClientBase;
import com.eldano.sportsman.network.feed.CommentInfo;
import com.eldano.sportsman.ui.SafeBaseAdapter;
import com.eldano.sportsman.ui.activity.UserInfoActivity;
import com.eldano.sportsman.ui.detail.DetailFragment;
import com.eldano.sportsman.util.DateUtil;
import com.eldano.sportsman.util.image.ImageLoader;

import java.util.List;

public final class UserListAdapter extends SafeBaseAdapter implements View.OnClickListener {

    private LayoutInflater inflater;
    private List items;
    private Context context;

    public UserListAdapter(Context context, List items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.context = context;
    }

    public void setItems(List items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    public void removeItem(CommentInfo userItem) {
        // Removal depends on CommentInfo's equals. An item not in the list leaves it unchanged,
        // but the view is still notified.
        this.items.remove(userItem);
        this.notifyDataSetChanged();
    }

    public void appendItems(List likeItems) {
        this.items.addAll(likeItems);
        this.notifyDataSetChanged();
    }

    public void prependItem(CommentInfo feedBack) {
        // Inserts at index 0, so the new entry becomes the first row.
        this.items.add(0, feedBack);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getFeed(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public CommentInfo getFeed(int position) {
        return (CommentInfo) items.get(position);
    }

    @Override
    protected View createItemView(int position, View convertView, ViewGroup parent) {
        UserListHolder listHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_user_list_row, parent, false);
            ImageView avatar = (ImageView) convertView.findViewById(R.id.avatar);
            TextView nameView = (TextView) convertView.findViewById(R.id.username);
            TextView timeView = (TextView) convertView.findViewById(R.id.time);
            TextView contentView = (TextView) convertView.findViewById(R.id.content);
            listHolder = new UserListHolder(avatar, nameView, timeView, contentView);
            convertView.setTag(listHolder);
        } else {
            listHolder = (UserListHolder) convertView.getTag();
        }
        CommentInfo commentInfo = getFeed(position);
        Object holderTag = listHolder.getAvatar().getTag();
        // Skips reloading the avatar when the recycled row already shows this same comment id.
        if (holderTag == null || !holderTag.equals(commentInfo.getId())) {
            // A null or empty user id shows the default avatar drawable. Otherwise the image is
            // loaded from the address built with the 300x300 suffix, using a listener that does
            // nothing.
            if (commentInfo.getUserId() == null || commentInfo.getUserId().length() <= 0) {
                listHolder.getAvatar().setImageResource(R.drawable.ic_default_avatar);
            } else {
                String url = OssClientBase.ossHttpUrlWithSuffix(commentInfo.getUserId(), "@!300x300", "avatars");
                ImageLoader.getInstance().displayImage(url, listHolder.getAvatar(),
                        new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener());
            }
            listHolder.getAvatar().setTag(commentInfo.getId());
            listHolder.getAvatar().setOnClickListener(this);
        }
        listHolder.getName().setText(commentInfo.getToUserName());
        // The time is parsed from getAvatar() as a long; a non-numeric value throws
        // NumberFormatException, which is not caught here.
        long time = Long.valueOf(commentInfo.getAvatar());
        listHolder.getTime().setText(
                DateUtil.getRelativeTimeSpan(time, System.currentTimeMillis(),
                        16));
        // Builds reply_hint, a space, getContent(), ":" and getToUser(). With getContent() "x" and
        // getToUser() "y" the text is the hint followed by " x:y"; with an empty or null name only
        // getToUser() is shown.
        if (commentInfo.getName() != null && commentInfo.getName().length() != 0) {
            String hintStr = context.getApplicationContext().getResources()
                    .getString(R.string.reply_hint);
            StringBuilder builder = new StringBuilder(hintStr);
            builder.append(" ").append(commentInfo.getContent()).append(":")
                    .append(commentInfo.getToUser());
            listHolder.getContent().setText(builder.toString());
        } else {
            listHolder.getContent().setText(commentInfo.getToUser());
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.avatar) {
            // The tag is the comment id set in createItemView, passed on as the id extra.
            String id = (String) v.getTag();
			/* start user info*/
            Intent intent = new Intent(context.getApplicationContext(), UserInfoActivity.class);
            intent.putExtra("fragmentname", DetailFragment.class.getName());
            intent.putExtra("id", id);
            context.startActivity(intent);

        }
    }
}

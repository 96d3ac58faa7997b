/*
 * Shows a list of FeedLikeItem users, each row with an avatar, name, description and a follow
 * button whose background reflects the item's relation value. A tap on the avatar opens
 * UserInfoActivity for that user. A tap on the follow button either sends the user to
 * LoginActivity2 when the application reports a special source, or queues a FollowTask or
 * UnfollowTask through the CocoQuery. The task then updates the item's relation and the button's
 * background.
 */
package com.eldano.sportsman.ui.detail.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.cocosw.query.CocoQuery;
import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.R;
import com.eldano.sportsman.network.OssClientBase;
import com.eldano.sportsman.network.feed.FeedLikeItem;
import com.eldano.sportsman.ui.SafeBaseAdapter;
import com.eldano.sportsman.ui.activity.LoginActivity2;
import com.eldano.sportsman.ui.activity.UserInfoActivity;
import com.eldano.sportsman.ui.detail.DetailFragment;
import com.eldano.sportsman.util.image.ImageLoader;

import java.util.List;

public final class FollowListAdapter extends SafeBaseAdapter implements View.OnClickListener {

    private List items;
    private LayoutInflater inflater;
    private DisplayImageOptions imageLoader;
    private CocoQuery query;
	/**
	 * Left package-private because FollowTask and UnfollowTask read owner.context to show their
	 * error toasts and dialogs.
	 */
	Context context;

    public FollowListAdapter(Context context, List items, CocoQuery query) {
        this.inflater = LayoutInflater.from(context);
        this.imageLoader = MyApplication.getInstance().getAppHelper().getDisplayOptions(1);
        this.items = items;
		this.context = context;
        this.query = query;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public void setItems(List items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    public void appendItems(List followListItems) {
        // Adds to the list object held by this adapter, so the caller's original list grows as
        // well.
        this.items.addAll(followListItems);
        this.notifyDataSetChanged();
    }

    public FeedLikeItem getItemAt(int position) {
        // List.get throws IndexOutOfBoundsException for a position outside the list; getItem
        // inherits this.
        return (FeedLikeItem) items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    protected View createItemView(int position, View convertView, ViewGroup parent) {
        FollowListHolder listHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_follow_list_row, parent, false);
            ImageView avatar = (ImageView) convertView.findViewById(R.id.avatar);
            TextView nameView = (TextView) convertView.findViewById(R.id.username);
            TextView infoView = (TextView) convertView.findViewById(R.id.time);
            TextView followButton = (TextView) convertView.findViewById(R.id.follow);
            listHolder = new FollowListHolder(avatar, nameView, infoView, followButton);
            convertView.setTag(listHolder);
        } else {
            listHolder = (FollowListHolder) convertView.getTag();
        }
        FeedLikeItem item = getItemAt(position);
        Object holderTag = listHolder.getAvatar().getTag();
        // The avatar tag holds the user id last loaded into it, so the image reload and listener
        // setup are skipped when a recycled row shows the same user.
        if (holderTag == null || !holderTag.equals(item.getUserId())) {
            String url = OssClientBase.ossHttpUrlWithSuffix(item.getAvatar(), "@!300x300", "avatars");
            ImageLoader.getInstance().displayImage(url, listHolder.getAvatar(), imageLoader);
            listHolder.getAvatar().setTag(item.getUserId());
            listHolder.getAvatar().setOnClickListener(this);
        }
        listHolder.getNameView().setText(item.getName());
        listHolder.getInfoView().setText(item.getDescription());
        // The relation is a numeric string; a non-number throws NumberFormatException, which is
        // not caught here. With 0 the button is hidden for the logged-in user's own row. With 1 or
        // 2 it gets the matching background. Any other value leaves the button as the recycled row
        // had it.
        int relation = Integer.parseInt(item.getRelation());
        if (relation == 0) {
            if (MyApplication.getInstance().isUserId(item.getUserId())) {
                listHolder.getFollowButton().setVisibility(View.GONE);
            } else {
                listHolder.getFollowButton().setBackgroundResource(R.drawable.selector_relation_0);
                listHolder.getFollowButton().setVisibility(View.VISIBLE);
            }
        } else if (relation == 1) {
            listHolder.getFollowButton().setBackgroundResource(R.drawable.selector_relation_1);
            listHolder.getFollowButton().setVisibility(View.VISIBLE);
        } else if (relation == 2) {
            listHolder.getFollowButton().setBackgroundResource(R.drawable.selector_relation_2);
            listHolder.getFollowButton().setVisibility(View.VISIBLE);
        }
        // The item is set on every bind because onClick reads it from the button to choose between
        // follow and unfollow.
        listHolder.getFollowButton().setTag(item);
        listHolder.getFollowButton().setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.follow) {
            if (MyApplication.getInstance().isSpecialSource()) {
                Intent intent = new Intent(context.getApplicationContext(), LoginActivity2.class);
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_static);
            } else {
                FeedLikeItem item = (FeedLikeItem) v.getTag();
                // Only relation "0" leads to follow; "1", "2" or any other value leads to
                // unfollow.
                if ("0".equals(item.getRelation())) {
                    follow(item, v);
                } else {
                    unfollow(item, v);
                }
            }
        } else if (v.getId() == R.id.avatar) {
            // The avatar tag is the user id string set in createItemView.
            String id = (String) v.getTag();
			/* start user info*/
            Intent intent = new Intent(context.getApplicationContext(), UserInfoActivity.class);
            intent.putExtra("fragmentname", DetailFragment.class.getName());
            intent.putExtra("id", id);
            context.startActivity(intent);

        }
    }

    private void follow(FeedLikeItem item, View v) {
        // The task gets the button itself so it can disable it during the request and change its
        // background on success.
        query.task(new FollowTask(this, v, item));
    }

    private void unfollow(FeedLikeItem item, View v) {
        query.task(new UnfollowTask(this, v, item));
    }

}

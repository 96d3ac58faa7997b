/*
 * Fills user list rows with avatar, name, description and a follow button, and reacts to taps on
 * the avatar and the button. createItemView sets the button's icon and visibility from the user's
 * location string and stores the UserItem on the button. onClick reads that item back and, based
 * on the same string, hands a FollowTask or UnfollowTask to the given CocoQuery. Those tasks
 * update the item's location and the button after the request, so the next bind and the next tap
 * use the new state. Tapping an avatar opens UserInfoActivity for the user id stored on it.
 */
package com.eldano.sportsman.ui.feed2;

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
import com.eldano.sportsman.network.user.UserItem;
import com.eldano.sportsman.ui.SafeBaseAdapter;
import com.eldano.sportsman.ui.activity.LoginActivity2;
import com.eldano.sportsman.ui.activity.UserInfoActivity;
import com.eldano.sportsman.ui.detail.DetailFragment;
import com.eldano.sportsman.util.Logger;
import com.eldano.sportsman.util.image.ImageLoader;

import java.util.List;

public final class UserListAdapter extends SafeBaseAdapter implements View.OnClickListener {

	private List users;
	private LayoutInflater inflater;
	private DisplayImageOptions imageLoader;
	/**
	 * Package-visible for FollowTask and UnfollowTask, which pass it to their toast and error
	 * helpers.
	 */
	Context context;
	private CocoQuery query;

	@Override
	public Object getItem(int i) {
		return getUser(i);
	}

	public UserListAdapter(Context context, List users, CocoQuery query) {
		this.inflater = LayoutInflater.from(context);
		this.imageLoader = MyApplication.getInstance().getAppHelper().getDisplayOptions(1);
		this.users = users;
		this.context = context;
		this.query = query;
	}

	@Override
	public int getCount() {
		return users.size();
	}

	public void setUsers(List users) {
		this.users = users;
		this.notifyDataSetChanged();
	}

	public void addUsers(List users) {
		this.users.addAll(users);
		// Appends into the list last given to the constructor or setUsers, so that caller's list
		// changes too.
		this.notifyDataSetChanged();
	}

	public UserItem getUser(int i) {
		return (UserItem) users.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	protected View createItemView(int i, View convertView, ViewGroup parent) {

		try {

			UserViewHolder holder;
			if (convertView == null) {
				convertView = this.inflater.inflate(
						R.layout.inflater_user_list_item, parent, false);

				ImageView avatar = (ImageView) convertView
						.findViewById(R.id.avatar);

				TextView nameView = (TextView) convertView
						.findViewById(R.id.name_view);

				TextView infoView = (TextView) convertView
						.findViewById(R.id.info_view);

				TextView followButton = (TextView) convertView
						.findViewById(R.id.follow_button);

				holder = new UserViewHolder(avatar, nameView, infoView,
						followButton);
				convertView.setTag(holder);
			} else
				holder = (UserViewHolder) convertView.getTag();
			UserItem byUserItem = getUser(i);
			// The avatar's tag is the id of the user it last showed, and the check below compares
			// it with the current user.
			Object tag = holder.getAvatar().getTag();

			// Only reload the avatar when the view shows another user
			if (tag == null || !tag.equals(byUserItem.getId())) {
				String avatarUrl = byUserItem.getAvatar();
				ImageLoader.getInstance().displayImage(
						OssClientBase.ossHttpUrlWithSuffix(avatarUrl, "@!300x300",
								"avatars"),
						holder.getAvatar(), imageLoader);
				holder.getAvatar().setTag(byUserItem.getId());
				holder.getAvatar().setOnClickListener(this);
			}
			holder.getNameView().setText(byUserItem.getName());
			holder.getInfoView().setText(byUserItem.getDescription());
			// location must be a numeric string. 0 shows the follow icon, or hides the button on
			// the signed-in user's own row. 1 and 2 show other icons, and other numbers leave the
			// button as it was. Missing or non-numeric text hides the button.
			int location;
			try {
				location = Integer.parseInt(byUserItem.getLocation());
			} catch (NumberFormatException e) {
				Logger.reportError(e);
				location = -1;
				holder.getFollowButton().setVisibility(View.GONE);
			}
			if (location == 0) {
				if (MyApplication.getInstance().isUserId(byUserItem.getId())) {
					holder.getFollowButton().setVisibility(View.GONE);
				} else {
					holder.getFollowButton().setVisibility(View.VISIBLE);
					holder.getFollowButton().setBackgroundResource(
							R.drawable.ic_info_follow);
				}
			} else if (location == 1) {
				holder.getFollowButton().setVisibility(View.VISIBLE);
				holder.getFollowButton().setBackgroundResource(
						R.drawable.ic_info_close);
			} else if (location == 2) {
				holder.getFollowButton().setVisibility(View.VISIBLE);
				holder.getFollowButton().setBackgroundResource(
						R.drawable.ic_ic_each_follow);
			}
			// Set on every bind, even when the button is hidden, so a recycled row always points
			// at this position's user.
			holder.getFollowButton().setTag(byUserItem);
			holder.getFollowButton().setOnClickListener(this);

		} catch (NumberFormatException e) {
			Logger.reportError(e);
		}
		return convertView;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.follow_button) {
			// A special source sends the user to LoginActivity2 instead of sending a request; the
			// cast requires context to be an Activity.
			if (MyApplication.getInstance().isSpecialSource()) {
				Intent loginIntent = new Intent(context.getApplicationContext(),
						LoginActivity2.class);
				context.startActivity(loginIntent);
				((Activity) context).overridePendingTransition(
						R.anim.slide_in_bottom, R.anim.slide_out_top);
			} else {
				UserItem userItem = (UserItem) v.getTag();
				// Disabled before the task is handed over, so further taps are ignored until
				// handleResult re-enables the button.
				v.setEnabled(false);
				// Only the exact string "0" leads to a follow; "1", "2" or anything else leads to
				// an unfollow. So after FollowTask sets "1", the next tap unfollows.
				if ("0".equals(userItem.getLocation())) {
					follow(userItem, v);
				} else {
					unfollow(userItem, v);
				}

			}
		} else if (v.getId() == R.id.avatar) {
			// The id string put on the avatar in createItemView becomes the "id" extra, with
			// DetailFragment named as the fragment to open.
			String id = (String) v.getTag();
			Intent intent = new Intent(context.getApplicationContext(),
					UserInfoActivity.class);
			intent.putExtra("fragmentname",
					DetailFragment.class.getName());
			intent.putExtra("id", id);
			context.startActivity(intent);
		}
	}

	private void follow(final UserItem item, final View view) {
		// Hands the task to the query; the task keeps this adapter, the button and the item to
		// update once the request ends.
		query.task(new FollowTask(this, view, item));
	}

	private void unfollow(final UserItem item, final View view) {
		query.task(new UnfollowTask(this, view, item));
	}

}

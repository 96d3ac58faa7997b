/*
 * Keeps the four child views of one user list row, looked up once when the row is inflated and
 * stored as its tag, so UserListAdapter can rebind a recycled row without searching again.
 */
package com.eldano.sportsman.ui.feed2;

import android.widget.ImageView;
import android.widget.TextView;

public final class UserViewHolder {
	
	private ImageView avatar;
	private TextView nameView;
	private TextView infoView;
	private TextView followButton;

	public UserViewHolder(ImageView avatar, TextView nameView,
			TextView infoView, TextView followButton) {
		this.avatar = avatar;
		this.nameView = nameView;
		this.infoView = infoView;
		this.followButton = followButton;
	}

	public ImageView getAvatar() {
		return avatar;
	}

	public TextView getNameView() {
		return nameView;
	}

	public TextView getInfoView() {
		return infoView;
	}
	
	public TextView getFollowButton() {
		return followButton;
	}

}

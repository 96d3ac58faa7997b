/*
 * Holds the avatar, name, description and follow button views of one user card. They are found
 * once at inflation and stored as the card's tag, so recycled cards skip the lookups.
 */
package com.eldano.sportsman.ui.feed2;

import android.widget.ImageView;
import android.widget.TextView;

public class UserCardHolder {

	private ImageView avatar;
	private TextView nameView;
	private TextView infoView;
	private TextView followButton;

	public UserCardHolder(ImageView avatar, TextView nameView, TextView infoView, TextView followButton) {
		this.avatar = avatar;
		this.nameView = nameView;
		this.infoView = infoView;
		this.followButton = followButton;
	}

	public ImageView getAvatar() {
		return this.avatar;
	}

	public TextView getNameView() {
		return this.nameView;
	}

	public TextView getInfoView() {
		return this.infoView;
	}

	public TextView getFollowButton() {
		return this.followButton;
	}

}

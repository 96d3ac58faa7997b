/*
 * Keeps a user row's avatar, name and badge views so recycled rows skip repeated lookups. The
 * constructor takes the badge before the name, which differs from the field order.
 */
package com.eldano.sportsman.ui.feed;

import android.widget.ImageView;
import android.widget.TextView;

public final class UserViewHolder {

	private ImageView avatar;
	private TextView name;
	private ImageView badge;// 认证图标

	public UserViewHolder(ImageView avatar,ImageView badge,TextView name) {
		super();
		this.avatar = avatar;
		this.name = name;
		this.badge = badge;
	}

	public ImageView getBadge() {
		return badge;
	}


	public ImageView getAvatar() {
		return avatar;
	}
	

	public TextView getName() {
		return name;
	}
}

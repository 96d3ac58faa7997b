/*
 * Row holder for FollowListAdapter that passes the avatar, name, info text and follow button to
 * UserCardHolder, whose getters the adapter reads.
 */
package com.eldano.sportsman.ui.detail.base;

import android.widget.ImageView;
import android.widget.TextView;

import com.eldano.sportsman.ui.feed2.UserCardHolder;

public final class FollowListHolder extends UserCardHolder {

	public FollowListHolder(ImageView avatar, TextView nameView,
			TextView infoView, TextView followButton) {
		super(avatar, nameView, infoView, followButton);
	}

}

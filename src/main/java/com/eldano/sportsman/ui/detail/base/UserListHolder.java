/*
 * Caches the four views of one user-list row. UserListAdapter creates it once per inflated row,
 * stores it as the row's tag, and reads the views through the getters on later binds.
 */
package com.eldano.sportsman.ui.detail.base;

import android.widget.ImageView;
import android.widget.TextView;

public final class UserListHolder {

	private ImageView avatar;
	private TextView nameView;
	private TextView timeView;
	private TextView contentView;
	
	public UserListHolder(ImageView avatar,TextView nameView, TextView timeView, TextView contentView) {
		this.avatar = avatar;
		this.nameView = nameView;
		this.timeView = timeView;
		this.contentView = contentView;
	}
	
	public ImageView getAvatar() {
		return avatar;
	}
	
	public TextView getName() {
		return nameView;
	}
	
	public TextView getTime() {
		return timeView;
	}
	
	public TextView getContent() {
		return contentView;
	}

}

/*
 * Plain holder for the views of one feed row, from avatar and name through the image table, texts
 * and tag preview to the like and comment icons and counts. Its public fields are set and read by
 * other code.
 */
package com.eldano.sportsman.ui.detail.base;

import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.eldano.sportsman.widget.tag.TagPreviewView;

/**
 * The widgets of a single feed
 */
public final class FeedViewHolder {

	public ImageView avatarView;

	public TextView nameView;

	public ImageView moreIcon;

	public TableLayout imageTable;

	public TextView titleView;

	public TextView contentView;

	public TextView timeView;

	public TagPreviewView tagPreview;

	public TableRow actionRow;

	public ImageView likeIcon;

	public TextView likeCountView;

	public ImageView commentIcon;

	public TextView commentCountView;

}

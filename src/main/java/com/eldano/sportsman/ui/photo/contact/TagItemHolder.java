/*
 * Row holder for TagCursorAdapter. It keeps the avatar, title and description views found once at
 * inflation, plus a name string that is rebound on each bind. The name stays null until setName is
 * first called.
 */
package com.eldano.sportsman.ui.photo.contact;

import android.widget.ImageView;
import android.widget.TextView;

public final class TagItemHolder {

    private ImageView avatarView;
    private TextView descView;
    private String name;
    private TextView nameView;

    public TagItemHolder(ImageView avatar, TextView name, TextView desc)
    {
        avatarView = avatar;
        nameView = name;
        descView = desc;
    }

    public ImageView getAvatarView()
    {
        return avatarView;
    }

    public TextView getNameView()
    {
        return nameView;
    }

    public TextView getDescView()
    {
        return descView;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String newName)
    {
        name = newName;
    }
}

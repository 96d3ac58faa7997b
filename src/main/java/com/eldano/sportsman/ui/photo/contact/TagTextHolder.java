/*
 * Caches a row's title TextView so TagListAdapter can rebind recycled rows without looking the
 * view up again.
 */
package com.eldano.sportsman.ui.photo.contact;

import android.widget.TextView;

public final class TagTextHolder {

    private TextView nameView;

    public TagTextHolder(TextView nameView)
    {
        this.nameView = nameView;
    }

    public TextView getNameView()
    {
        return nameView;
    }
}

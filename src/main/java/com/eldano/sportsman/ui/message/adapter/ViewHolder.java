package com.eldano.sportsman.ui.message.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldano.sportsman.R;

public class ViewHolder {
    ImageView avatarView;
    ImageView photoView;
    TextView titleView;
    TextView actionView;
    TextView subtitleView;
    TextView timeView;

    public ViewHolder(View view) {
        avatarView = (ImageView) view.findViewById(R.id.icon);
        photoView = (ImageView) view.findViewById(R.id.photo);
        titleView = (TextView) view.findViewById(R.id.title);
        actionView = (TextView) view.findViewById(R.id.action);
        subtitleView = (TextView) view.findViewById(R.id.subtitle);
        timeView = (TextView) view.findViewById(R.id.time);
    }
}

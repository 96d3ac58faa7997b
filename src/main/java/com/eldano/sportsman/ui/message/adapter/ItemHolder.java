package com.eldano.sportsman.ui.message.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldano.sportsman.R;

public class ItemHolder {

    public ImageView getIcon() {
        return iconView;
    }

    public TextView getTitle() {
        return titleView;
    }

    public TextView getCountView() {
        return countView;
    }

    public TextView getHintView() {
        return hintView;
    }

    private final ImageView iconView;
    private final TextView hintView;
    private final TextView titleView;
    private final TextView countView;


    public ItemHolder(View view) {
        super();
        this.iconView = (ImageView) view.findViewById(R.id.icon);
        this.titleView = (TextView) view.findViewById(R.id.title);
        this.hintView = (TextView) view.findViewById(R.id.subtitle);
        this.countView = (TextView) view.findViewById(R.id.count);
    }

}

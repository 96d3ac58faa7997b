package com.eldano.sportsman.ui.message.adapter;

import android.view.View;
import android.widget.TextView;

import com.eldano.sportsman.R;

public final class HeaderHolder extends ItemHolder {

    private final TextView labelView;

    public HeaderHolder(View view) {
        super(view);
        labelView = (TextView) view.findViewById(R.id.time);
    }

}

/*
 * Looks up a contact row's icon, title, subtitle and checkbox once, when the row is inflated;
 * ShareContactAdapter keeps it as the row's tag and reads the package-private fields directly on
 * each bind.
 */
package com.eldano.sportsman.ui.share;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldano.sportsman.R;

public final class ContactViewHolder {
    /*default*/ ImageView icon;
    /*default*/ TextView title;
    /*default*/ TextView subtitle;
    /*default*/ CheckBox checkBox;

    /*default*/ ContactViewHolder(View rootView) {
        this.icon = (ImageView) rootView.findViewById(R.id.icon);
        this.title = (TextView) rootView.findViewById(R.id.title);
        this.subtitle = (TextView) rootView.findViewById(R.id.subtitle);
        this.checkBox = (CheckBox) rootView.findViewById(R.id.checkbox);
    }
}

/*
 * Holds the title, avatar and action views of one share row; SmsShareAdapter and WeiboShareAdapter
 * keep it as the row tag, and the checkbox-id view serves as the action button.
 */
package com.eldano.sportsman.ui.share;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldano.sportsman.R;

public class ShareItemViewHolder {
    TextView nameText;
    ImageView avatar;
    TextView actionButton;

    ShareItemViewHolder(View rootView) {
        this.nameText = (TextView) rootView.findViewById(R.id.title);
        this.avatar = (ImageView) rootView.findViewById(R.id.icon);
        this.actionButton = (TextView) rootView.findViewById(R.id.checkbox);
    }
}

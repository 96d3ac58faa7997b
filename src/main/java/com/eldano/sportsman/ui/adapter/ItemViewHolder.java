/*
 * Caches the title and thumbnail views of one exercise_item row, looked up once when
 * VideoListAdapter inflates the row.
 */
package com.eldano.sportsman.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldano.sportsman.R;

public class ItemViewHolder {
    
    public TextView titleView;
    
    public ImageView thumbView;
    
    ItemViewHolder(View itemView) {
        titleView = (TextView) itemView.findViewById(R.id.tv_start);
        thumbView = (ImageView) itemView.findViewById(R.id.iv_thumb);
    }

}

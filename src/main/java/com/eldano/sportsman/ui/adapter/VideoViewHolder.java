/*
 * Caches a home_item row's title, thumbnail and section header for VideoCursorAdapter, which
 * toggles the header per row.
 */
package com.eldano.sportsman.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldano.sportsman.R;

public class VideoViewHolder {
    
    public final TextView titleView;
    
    public final ImageView thumbView;
    
    public final View headerView;
    
    public VideoViewHolder(View itemView) {
        titleView = (TextView) itemView.findViewById(R.id.tv_right_title);
        thumbView = (ImageView) itemView.findViewById(R.id.iv_video_pic);
        headerView = itemView.findViewById(R.id.header);
    }

}

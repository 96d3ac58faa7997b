/*
 * Opens the photo detail screen for a feed tapped in a discovery section. The feed id is read from
 * the item view's tag and passed to OpenActivity, together with the PhotoInfoFragment class name.
 */
package com.eldano.sportsman.ui.discover;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.eldano.sportsman.ui.activity.OpenActivity;
import com.eldano.sportsman.ui.detail2.PhotoInfoFragment;

class FeedClickListener implements AdapterView.OnItemClickListener {
    final DiscoverFragment fragment;

    FeedClickListener(DiscoverFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // The feed id comes from the view's tag as a String; pos and id are not used.
        String fid = (String) view.getTag();
        Intent intent = new Intent(fragment.context.getApplicationContext(), OpenActivity.class);
        intent.putExtra("fragmentname", PhotoInfoFragment.class.getName());
        intent.putExtra("feed", fid);
        fragment.context.startActivity(intent);
    }
}

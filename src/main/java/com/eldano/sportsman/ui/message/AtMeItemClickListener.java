/*
 * Opens the feed that an @-mention message points to: a tap on a row looks up its AtMessage in the
 * fragment's adapter and starts OpenActivity showing PhotoInfoFragment with that message's feed
 * id.
 */
package com.eldano.sportsman.ui.message;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.eldano.sportsman.network.entity.AtMessage;
import com.eldano.sportsman.ui.activity.OpenActivity;
import com.eldano.sportsman.ui.detail2.PhotoInfoFragment;

class AtMeItemClickListener implements AdapterView.OnItemClickListener {
    final AtMeListFragment fragment;

    AtMeItemClickListener(AtMeListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Taps on positions past the adapter's entries are ignored, so getEntry only gets valid
        // indexes.
        if (position >= fragment.adapter.getCount()) {
            return;
        }
        AtMessage message = fragment.adapter.getEntry(position);
        // Built from the application context but started from the fragment's context.
        Intent intent = new Intent(fragment.context.getApplicationContext(), OpenActivity.class);
        intent.putExtra("fragmentname", PhotoInfoFragment.class.getName());
        intent.putExtra("feed", message.getFeedId());
        fragment.context.startActivity(intent);
    }
}

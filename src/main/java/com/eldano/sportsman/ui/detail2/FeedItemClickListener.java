/*
 * Handles taps on rows of the fragment's comment list. Taps on the header or footer view are
 * ignored. For other rows, a special-source user is sent to LoginActivity2 with a slide-up
 * animation, and anyone else gets the comment menu for the tapped item.
 */
package com.eldano.sportsman.ui.detail2;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.R;
import com.eldano.sportsman.network.feed.CommentInfo;
import com.eldano.sportsman.ui.activity.LoginActivity2;
import com.eldano.sportsman.util.Logger;

class FeedItemClickListener implements AdapterView.OnItemClickListener {
    final PhotoInfoFragment fragment;

    FeedItemClickListener(PhotoInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView parent, View paramView, int paramInt, long id) {
        try {
            if ((paramView != this.fragment.headerView)
                    && (paramView != this.fragment.listView.getFooter())) {
                if (MyApplication.getInstance().isSpecialSource()) {
                    Intent intent = new Intent(this.fragment.context.getApplicationContext(),
                            LoginActivity2.class);
                    this.fragment.context.startActivity(intent);
                    this.fragment.getActivity()
                            .overridePendingTransition(R.anim.slide_up_in, R.anim.hold);
                } else {
                    // Positions count the header as row 0, so the adapter index is one less; for
                    // example, a tap on position 3 opens item 2.
                    CommentInfo feedItem = this.fragment.likeAdapter.getFeed(paramInt - 1);
                    fragment.showCommentMenu(feedItem);
                }
            }
        } catch (Exception e) {
            // Any exception from the branches above is reported here, and the tap does nothing
            // further.
            Logger.reportError(e);
        }
    }
}

/*
 * Opens DetailActivity hosting EditCommentFragment for a chosen comment. The intent carries the
 * feed id, the comment's getId() as touser and getToUserName() as name. It is started for a
 * result, so the outcome returns to the fragment under request code 7.
 */
package com.eldano.sportsman.ui.detail2;

import android.content.Intent;

import com.eldano.sportsman.network.feed.CommentInfo;
import com.eldano.sportsman.ui.activity.DetailActivity;
import com.eldano.sportsman.ui.dialog.ActionSheetCallback;

class OpenDetailListener implements ActionSheetCallback {
    final PhotoInfoFragment fragment;
    private final CommentInfo feedItem;

    OpenDetailListener(PhotoInfoFragment fragment, CommentInfo feedItem) {
        this.fragment = fragment;
        this.feedItem = feedItem;
    }

    @Override
    public void onItemSelected(int index) {
        Intent intent =
                new Intent(this.fragment.context.getApplicationContext(), DetailActivity.class);
        intent.putExtra("fragmentname", com.eldano.sportsman.ui.detail2.EditCommentFragment.class
                .getName());
        intent.putExtra("feedid", this.fragment.feedBack.feedId);
        intent.putExtra("touser", feedItem.getId());
        intent.putExtra("name", feedItem.getToUserName());
        this.fragment.startActivityForResult(intent, 7);
    }
}

package com.eldano.sportsman.ui.detail2;

import com.eldano.sportsman.network.feed.CommentInfo;
import com.eldano.sportsman.ui.dialog.ActionSheetCallback;

/**
 * Menu action that queues a PraiseTask for the selected comment.
 */
class PraiseListener implements ActionSheetCallback {
    final PhotoInfoFragment fragment;
    private final CommentInfo feedItem;

    PraiseListener(PhotoInfoFragment fragment, CommentInfo feedItem) {
        this.fragment = fragment;
        this.feedItem = feedItem;
    }

    @Override
    public void onItemSelected(int paramInt) {
        this.fragment.query.task(new PraiseTask(this, feedItem));
    }
}

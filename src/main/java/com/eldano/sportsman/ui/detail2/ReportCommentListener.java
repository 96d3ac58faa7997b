/*
 * Turns an action-sheet choice into a comment report: any selected index queues a
 * ReportCommentTask on the fragment's query, carrying this listener and the comment.
 */
package com.eldano.sportsman.ui.detail2;

import com.eldano.sportsman.network.feed.CommentInfo;
import com.eldano.sportsman.ui.dialog.ActionSheetCallback;

/**
 * Menu action that queues a ReportCommentTask for the selected comment.
 */
class ReportCommentListener implements ActionSheetCallback {
    /**
     * Package-visible because ReportCommentTask reaches the fragment through this owner.
     */
    final PhotoInfoFragment fragment;
    private final CommentInfo feedItem;

    ReportCommentListener(PhotoInfoFragment fragment, CommentInfo feedItem) {
        this.fragment = fragment;
        this.feedItem = feedItem;
    }

    @Override
    public void onItemSelected(int paramInt) {
        this.fragment.query.task(new ReportCommentTask(this, feedItem));
    }
}

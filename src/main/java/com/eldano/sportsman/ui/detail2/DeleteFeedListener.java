/*
 * Queues a DeleteFeedTask for the given feed on the fragment's query when the delete item of an
 * action sheet is chosen. The selected index is not used.
 */
package com.eldano.sportsman.ui.detail2;

import com.eldano.sportsman.ui.dialog.ActionSheetCallback;

class DeleteFeedListener implements ActionSheetCallback {
    private final String feedId;
    final PhotoInfoFragment fragment;

    DeleteFeedListener(PhotoInfoFragment fragment, String feedId) {
        this.fragment = fragment;
        this.feedId = feedId;
    }

    @Override
    public void onItemSelected(int index) {
        this.fragment.query.task(new DeleteFeedTask(this, feedId));
    }
}

/*
 * Queues a FavoriteTask for the given feed on the fragment's query when its action-sheet item is
 * chosen. The selected index is ignored.
 */
package com.eldano.sportsman.ui.detail2;

import com.eldano.sportsman.ui.dialog.ActionSheetCallback;

class FavoriteListener implements ActionSheetCallback {
    private final String feedId;
    final PhotoInfoFragment fragment;

    FavoriteListener(PhotoInfoFragment fragment, String feedId) {
        this.fragment = fragment;
        this.feedId = feedId;
    }

    @Override
    public void onItemSelected(int index) {
        this.fragment.query.task(new FavoriteTask(this, feedId));
    }
}

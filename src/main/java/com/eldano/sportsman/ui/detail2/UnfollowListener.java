/*
 * Queues an UnfollowTask on the fragment's query when the unfollow item is chosen. The index is
 * ignored.
 */
package com.eldano.sportsman.ui.detail2;

import com.eldano.sportsman.ui.dialog.ActionSheetCallback;

class UnfollowListener implements ActionSheetCallback {
    final PhotoInfoFragment fragment;

    UnfollowListener(PhotoInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(int index) {
        this.fragment.query.task(new UnfollowTask(this));
    }
}

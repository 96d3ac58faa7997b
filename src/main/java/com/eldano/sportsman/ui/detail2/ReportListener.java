/*
 * Queues a ReportTask for the given feed on the fragment's query when the report item is chosen.
 * The index argument is not used.
 */
package com.eldano.sportsman.ui.detail2;

import com.eldano.sportsman.ui.dialog.ActionSheetCallback;

class ReportListener implements ActionSheetCallback {
    final PhotoInfoFragment fragment;
    private final String feedId;

    ReportListener(PhotoInfoFragment fragment, String feedId) {
        this.fragment = fragment;
        this.feedId = feedId;
    }

    @Override
    public void onItemSelected(int index) {
        this.fragment.query.task(new ReportTask(this, feedId));
    }
}

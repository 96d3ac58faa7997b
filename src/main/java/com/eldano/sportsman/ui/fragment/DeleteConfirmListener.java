/*
 * Bridges the delete item of the action sheet to RecordListFragment2.deleteRecord, passing along
 * the pipe-delimited record string captured at construction. The selected index is ignored, and
 * any exception from the delete is reported through Logger instead of leaving the callback.
 */
package com.eldano.sportsman.ui.fragment;

import com.eldano.sportsman.ui.dialog.ActionSheetCallback;
import com.eldano.sportsman.util.Logger;

class DeleteConfirmListener implements ActionSheetCallback {
        private final String recordInfo;
        final RecordListFragment2 fragment;

        DeleteConfirmListener(RecordListFragment2 fragment, String recordInfo) {
            this.recordInfo = recordInfo;
            this.fragment = fragment;
        }

        @Override
        public void onItemSelected(int i) {
            try {
                fragment.deleteRecord(recordInfo);
            } catch (Exception e) {
                Logger.reportError(e);
            }
        }
    }

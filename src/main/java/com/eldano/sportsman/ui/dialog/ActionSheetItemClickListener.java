/*
 * Click handler for one action sheet row: it first reports the row's one-based index to the item's
 * callback, then dismisses the sheet, so the callback runs before the dialog is dismissed.
 */
package com.eldano.sportsman.ui.dialog;

import android.view.View;

class ActionSheetItemClickListener implements View.OnClickListener {
    final ActionSheet actionSheet;
    private final ActionSheetCallback callback;
    private final int index;

    ActionSheetItemClickListener(ActionSheet actionSheet, ActionSheetCallback callback, int index) {
        this.actionSheet = actionSheet;
        this.callback = callback;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        callback.onItemSelected(index);
        actionSheet.dialog.dismiss();
    }
}

/*
 * Click handler for the action sheet's cancel row; it only dismisses the sheet's dialog and calls
 * no item callback.
 */
package com.eldano.sportsman.ui.dialog;

import android.view.View;

class ActionSheetDismissListener implements View.OnClickListener {
    final ActionSheet actionSheet;

    ActionSheetDismissListener(ActionSheet actionSheet) {
        this.actionSheet = actionSheet;
    }

    @Override
    public void onClick(View v) {
        actionSheet.dialog.dismiss();
    }
}

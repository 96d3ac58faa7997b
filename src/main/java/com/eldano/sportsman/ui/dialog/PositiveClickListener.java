/*
 * OK-button handler for MessageDialog: it dismisses first and then, if one is set, calls the
 * static positive listener with the fragment's dialog and a which value of 0.
 */
package com.eldano.sportsman.ui.dialog;

import android.view.View;

class PositiveClickListener implements View.OnClickListener {
    final MessageDialog messageDialog;

    PositiveClickListener(MessageDialog messageDialog) {
        this.messageDialog = messageDialog;
    }

    @Override
    public void onClick(View v) {
        messageDialog.dismiss();
        if (MessageDialog.positiveListener != null)
            MessageDialog.positiveListener.onClick(messageDialog.getDialog(), 0);
    }
}

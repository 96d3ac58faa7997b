/*
 * Cancel-button handler for MessageDialog: it dismisses first and then, if one is set, calls the
 * static negative listener with the fragment's dialog and a which value of 0.
 */
package com.eldano.sportsman.ui.dialog;

import android.view.View;

class NegativeClickListener implements View.OnClickListener {
    final MessageDialog messageDialog;

    NegativeClickListener(MessageDialog messageDialog) {
        this.messageDialog = messageDialog;
    }

    @Override
    public void onClick(View v) {
        messageDialog.dismiss();
        if (MessageDialog.negativeListener != null)
            MessageDialog.negativeListener.onClick(messageDialog.getDialog(), 0);
    }
}

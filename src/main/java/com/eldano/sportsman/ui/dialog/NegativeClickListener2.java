/*
 * On click, dismisses the ConfirmDialog and then reports the negative choice through the listener
 * held statically on ConfirmDialog, passing 0 as the button argument.
 */
package com.eldano.sportsman.ui.dialog;

import android.view.View;
import android.view.View.OnClickListener;

class NegativeClickListener2 implements OnClickListener {

	final ConfirmDialog dialog;
	NegativeClickListener2(ConfirmDialog confirmDialog) {
		this.dialog = confirmDialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		ConfirmDialog.negativeListener.onClick(dialog.getDialog(), 0);
	}
}

/*
 * Closes a ConfirmDialog when a touch is released on the view this listener is attached to. It
 * then notifies the dialog's cancel listener, if one is set.
 */
package com.eldano.sportsman.ui.dialog;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

class CancelTouchListener implements OnTouchListener {

	final ConfirmDialog dialog;
	CancelTouchListener(ConfirmDialog confirmDialog) {
		this.dialog = confirmDialog;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			dialog.dismiss();
			if (dialog.cancelListener != null) {
				dialog.cancelListener.onCancel(dialog.getDialog());
			}
			break;
		}
		// Returns true for every action, including down and move, so the view consumes the whole
		// gesture and the ACTION_UP reaches this listener.
		return true;
	}
}

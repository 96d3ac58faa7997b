/*
 * Starts a RemovePlanTask with a waiting dialog when the dialog button it is attached to is
 * pressed; the pressed button is not checked.
 */
package com.eldano.sportsman.ui.activity;

import android.content.DialogInterface;

import com.eldano.sportsman.R;

class ActionRemoveClickListener implements DialogInterface.OnClickListener {
	final ActionInfoActivity activity;

	ActionRemoveClickListener(ActionInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.query.task(new RemovePlanTask(activity).dialog(R.string.waiting));
	}
}

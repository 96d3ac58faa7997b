/*
 * Confirms a delete from the long-press dialog by asking the list fragment to delete the row at
 * the position captured when the dialog was built.
 */
package com.eldano.sportsman.ui.fragment;

import android.content.DialogInterface;

class ConfirmClickListener implements android.content.DialogInterface.OnClickListener {
	final ItemLongClickListener listener;
	private final int position;

	ConfirmClickListener(ItemLongClickListener l, int position) {
		listener = l;
		this.position = position;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		listener.fragment.deleteRecord(position);
	}

}

/*
 * Turns a long press on a list row into a delete confirmation dialog. Its confirm action deletes
 * that row's position through ConfirmClickListener.
 */
package com.eldano.sportsman.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.eldano.sportsman.R;
import com.eldano.sportsman.ui.BaseDialogFragment;
import com.eldano.sportsman.ui.dialog.MessageDialog;
import com.eldano.sportsman.util.Logger;

class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final HomeListFragment fragment;

	ItemLongClickListener(HomeListFragment f) {
		fragment = f;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long rowId) {
		// The header is not a record, so returning false leaves the press unhandled.
		if (view == fragment.headerView){
			return false;
		}
		try {
			MessageDialog dialog = MessageDialog.newInstance(
					fragment.getString(R.string.delete),
					new ConfirmClickListener(this, position), null, null);
			BaseDialogFragment.showDialog(fragment.getActivity()
					.getSupportFragmentManager(), dialog);
			// True consumes the long press. The false returned after a reported error lets the
			// list handle the press as usual.
			return true;
		} catch (Exception e) {
			Logger.reportError(e);
		}
		return false;
	}

}

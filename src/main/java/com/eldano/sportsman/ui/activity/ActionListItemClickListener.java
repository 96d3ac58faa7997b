/*
 * Opens a VideoDialog for the tapped action in the list, and ignores taps on the header view.
 */
package com.eldano.sportsman.ui.activity;

import android.view.View;
import android.widget.AdapterView;

import com.eldano.sportsman.network.action.ActionItem;
import com.eldano.sportsman.ui.BaseDialogFragment;
import com.eldano.sportsman.ui.dialog.VideoDialog;

class ActionListItemClickListener implements AdapterView.OnItemClickListener {
	final ActionInfoActivity activity;

	ActionListItemClickListener(ActionInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView arg0, View arg1, int arg2, long arg3) {
		if (arg1 != activity.headerView) {
			// The header occupies the first list position
			ActionItem item = activity.adapter.getItemAt(arg2 - 1);
			VideoDialog dialog = new VideoDialog();
			dialog.setVideo(item);
			// The dialog is shown through the activity's support fragment manager, so it is tied
			// to that activity's lifecycle.
			BaseDialogFragment.showDialog(activity.getSupportFragmentManager(), dialog);
		}
	}
}

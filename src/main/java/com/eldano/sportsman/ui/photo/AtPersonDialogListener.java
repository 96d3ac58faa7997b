/*
 * Reacts to a choice in the tag dialog. It makes the pending tag view remove itself when clicked,
 * then opens AtPersonFragment inside ContainerActivity for a result with request code 12.
 */
package com.eldano.sportsman.ui.photo;

import android.content.DialogInterface;
import android.content.Intent;

import com.eldano.sportsman.ui.activity.ContainerActivity;

class AtPersonDialogListener implements DialogInterface.OnClickListener {
	final TagMakeFragment panel;

	AtPersonDialogListener(TagMakeFragment panel){
		this.panel = panel;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// tagView is null once the dialog has been cancelled, so nothing is launched then.
		if (panel.tagView != null) {
			panel.tagView.setClickListener(new TagRemoveClickListener(this));
			panel.startActivityForResult(new Intent(panel.context, ContainerActivity.class).putExtra("fragmentname",
					AtPersonFragment.class.getName()), 12);

		}
	}
	
	
}

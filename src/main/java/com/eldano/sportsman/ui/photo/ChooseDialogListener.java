/*
 * Same flow as the person dialog, but for picking a tag. The pending tag view removes itself on
 * click, and SelectTagFragment opens in ContainerActivity with request code 11.
 */
package com.eldano.sportsman.ui.photo;

import android.content.DialogInterface;
import android.content.Intent;

import com.eldano.sportsman.ui.activity.ContainerActivity;

class ChooseDialogListener implements DialogInterface.OnClickListener {
	final TagMakeFragment panel;

	ChooseDialogListener(TagMakeFragment panel){
		this.panel = panel;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (panel.tagView != null) {
			panel.tagView.setClickListener(new ChooseRemoveClickListener(this));
			panel.startActivityForResult(new Intent(panel.context, ContainerActivity.class).putExtra("fragmentname",
					SelectTagFragment.class.getName()), 11);

		}

	}
	
	
}

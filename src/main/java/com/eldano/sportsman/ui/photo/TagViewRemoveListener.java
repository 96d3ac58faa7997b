/*
 * Dialog button handler that removes the tag view captured at construction from the panel,
 * whichever button was pressed.
 */
package com.eldano.sportsman.ui.photo;

import android.content.DialogInterface;
import android.view.View;

class TagViewRemoveListener implements DialogInterface.OnClickListener {
	private final View tagView;
	final TagMakeFragment panel;

	TagViewRemoveListener(TagMakeFragment panel, View tagView){
		this.panel = panel;
		this.tagView = tagView;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		panel.tagMakeView.removeView(tagView);

	}
}

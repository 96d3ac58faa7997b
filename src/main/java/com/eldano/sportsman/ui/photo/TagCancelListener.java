/*
 * When the tag dialog is cancelled, removes and forgets the pending tag view. The finally block
 * re-enables the tag panel even if removal throws.
 */
package com.eldano.sportsman.ui.photo;

import android.content.DialogInterface;

class TagCancelListener implements DialogInterface.OnCancelListener {
	final TagMakeFragment panel;

	TagCancelListener(TagMakeFragment panel){
		this.panel = panel;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		try {
			panel.tagMakeView.removeView(panel.tagView);
			panel.tagView = null;
		} catch (Exception e) {
		} finally {
			panel.tagMakeView.setEnabled(true);
		}

	}
}

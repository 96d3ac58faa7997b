/*
 * Passes a click on a tag view to TagMakeFragment.confirmRemove.
 */
package com.eldano.sportsman.ui.photo;

import android.view.View;

class TagPanelClickListener implements View.OnClickListener{
	final TagMakeFragment panel;

	TagPanelClickListener(TagMakeFragment panel){
		this.panel = panel;		
	}
	
	@Override
	public void onClick(View v) {
		panel.confirmRemove(v);
	}
	
}

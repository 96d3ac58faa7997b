/*
 * Click handler set on a tag placed through AtPersonDialogListener; clicking that tag removes it
 * from the panel's tag container.
 */
package com.eldano.sportsman.ui.photo;

import android.view.View;

class TagRemoveClickListener implements View.OnClickListener{
	final AtPersonDialogListener dialogListener;

	TagRemoveClickListener(AtPersonDialogListener listener){
		this.dialogListener = listener;
	}
	@Override
	public void onClick(View v) {
		
		dialogListener.panel.tagMakeView.removeView(v);
		
	}
	
}

/*
 * Click handler set on a tag placed through ChooseDialogListener; a click removes the clicked view
 * from the panel's tag container.
 */
package com.eldano.sportsman.ui.photo;

import android.view.View;

class ChooseRemoveClickListener implements View.OnClickListener{
	final ChooseDialogListener dialogListener;

	ChooseRemoveClickListener(ChooseDialogListener listener){
		this.dialogListener = listener;		
	}
	
	@Override
	public void onClick(View v) {
		
		dialogListener.panel.tagMakeView.removeView(v);
	}
	
}

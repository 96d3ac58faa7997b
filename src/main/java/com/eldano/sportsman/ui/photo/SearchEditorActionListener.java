/*
 * Restarts the contact search when the keyboard's search action is pressed. Any other action
 * returns false so the default handling still runs.
 */
package com.eldano.sportsman.ui.photo;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
	final AtPersonFragment fragment;

	SearchEditorActionListener(AtPersonFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handle = false;
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			fragment.reloadContacts(fragment.searchInput.getText().toString());
			handle = true;
		}

		return handle;
	}
	
}

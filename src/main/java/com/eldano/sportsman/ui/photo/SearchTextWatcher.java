/*
 * Debounces search typing: each edit stores the trimmed text as the keyword, drops the pending
 * message 1 and posts a new one 500 ms later. A quick run of keystrokes therefore triggers one
 * reload.
 */
package com.eldano.sportsman.ui.photo;

import android.text.Editable;
import android.text.TextWatcher;

class SearchTextWatcher implements TextWatcher{
	final AtPersonFragment fragment;
	
	SearchTextWatcher(AtPersonFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		fragment.searchHandler.removeMessages(1);
		fragment.keyword = s.toString().trim();
		fragment.searchHandler.sendEmptyMessageDelayed(1, 500);
	}
	
}

/*
 * Restarts the contact loader for any message it receives, using whatever keyword the field holds
 * at that moment.
 */
package com.eldano.sportsman.ui.photo;

import android.os.Handler;
import android.os.Message;

class SearchHandler extends Handler{
	final AtPersonFragment fragment;
	SearchHandler(AtPersonFragment fragment){
		this.fragment = fragment;
	}
	@Override
	public void handleMessage(Message msg) {
		fragment.reloadContacts(fragment.keyword);
	}
}

/*
 * Moves input focus to the edit screen's right side panel. It is posted after that panel's
 * slide-in starts.
 */
package com.eldano.sportsman.ui.fragment;

class FocusRightRunnable implements Runnable {
	final SlideHandlerCallback handlerCallback;

	FocusRightRunnable(SlideHandlerCallback callback) {
		handlerCallback = callback;
	}

	@Override
	public void run() {
		handlerCallback.fragment.rightPanel.requestFocus();
	}

}

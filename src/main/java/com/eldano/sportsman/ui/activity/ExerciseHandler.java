/*
 * Hides the exercise screen's next, previous and start buttons when it receives message 0. Every
 * other message code is ignored.
 */
package com.eldano.sportsman.ui.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.eldano.sportsman.R;
import com.eldano.sportsman.util.Logger;

class ExerciseHandler extends Handler {

	final ExerciseActionActivity activity;

	ExerciseHandler(final ExerciseActionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(final Message msg) {
		if (msg.what == 0) {
			try {
				// Both visibility changes run while holding prevButtonView's monitor. Any
				// exception is logged instead of leaving the handler.
				synchronized (activity.prevButtonView) {
					activity.nextButtonView.setVisibility(View.GONE);
					activity.prevButtonView.setVisibility(View.GONE);
				}
				activity.query.v(R.id.startbutton).gone();
			} catch (Exception ex) {
				Logger.reportError(ex);
			}
		}
	}
}

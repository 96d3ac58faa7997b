/*
 * Acts on the slide panel's choice. Message 0 reveals the left count panel, and message 1 reveals
 * the right side panel. Each slides in over 200 ms and takes focus 300 ms later through a focus
 * runnable. The slide panel is hidden first, which also lets OtherEditFragment read side and count
 * on submit.
 */
package com.eldano.sportsman.ui.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import com.eldano.sportsman.R;
import com.eldano.sportsman.util.Logger;

class SlideHandlerCallback implements Handler.Callback {
	final OtherEditFragment fragment;

	SlideHandlerCallback(OtherEditFragment f) {
		fragment = f;
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Width and left position are read before the panel is hidden, so they come from its last
		// layout.
		int length = fragment.slidePanel.getWidth();
		int dx = fragment.slidePanel.getLeft();
		fragment.slidePanel.setVisibility(View.GONE);
		try {
			if (msg.what == 0) {
				fragment.leftPanel = fragment.query.v(R.id.left_panel).getView();
				fragment.countInput = (EditText) fragment.query.v(R.id.count).getView();
				// Slides from one full width off to the left to the panel's left offset. For
				// example, a width of 300 and a left of 20 animate x from -300 to 20.
				Animation inAnimation = new TranslateAnimation(-length, dx,
						0.f, 0.f);
				inAnimation.setDuration(200);
				fragment.leftPanel.setVisibility(View.VISIBLE);
				fragment.leftPanel.startAnimation(inAnimation);
				// The 300 ms delay is longer than the 200 ms animation, so focus moves once the
				// slide has finished.
				fragment.getHandler().postDelayed(new FocusLeftRunnable(this), 300);
			} else if (msg.what == 1) {
				fragment.rightPanel = fragment.query.v(R.id.right_panel).getView();
				fragment.sideInput = (EditText) fragment.query.v(R.id.side).getView();
				// The mirror of the left case: starts one width off to the right and ends at minus
				// the left offset.
				Animation inAnimation1 = new TranslateAnimation(length, -dx,
						0.f, 0.f);
				inAnimation1.setDuration(200);
				fragment.rightPanel.setVisibility(View.VISIBLE);
				fragment.rightPanel.startAnimation(inAnimation1);
				fragment.getHandler().postDelayed(new FocusRightRunnable(this), 300);
			}
		} catch (Exception e) {
			Logger.reportError(e);
		}
		// Returns true for every message, so the Handler does nothing further with it.
		return true;
	}

}

/*
 * When a touch ends, shows the playback controls and schedules them to hide again after three
 * seconds.
 */
package com.eldano.sportsman.ui.activity;

import android.view.MotionEvent;
import android.view.View;

import com.eldano.sportsman.R;

class ExerciseTouchListener implements View.OnTouchListener {
  final ExerciseActionActivity activity;

  ExerciseTouchListener(ExerciseActionActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    switch (event.getAction()) {
      case MotionEvent.ACTION_UP:
        // Removing the pending hide first means repeated taps restart the three-second window
        // instead of stacking hides.
        activity.hideHandler.removeMessages(0);
        activity.nextButtonView.setVisibility(View.VISIBLE);
        // The previous button appears only after the first exercise.
        if (activity.index > 0) {
          activity.prevButtonView.setVisibility(View.VISIBLE);
        }
        activity.query.v(R.id.butsOverlay).visible();
        activity.hideHandler.sendEmptyMessageDelayed(0, 3000L);
    }
    // Every touch is consumed, including those with no action taken.
    return true;
  }
}

/*
 * Refreshes the exercise screen for the current index. It binds the views, updates the position
 * counter, switches between the repetition and timed layouts, builds a fresh progress animation
 * and restores the chronometer.
 */
package com.eldano.sportsman.ui.activity;

import android.os.SystemClock;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.eldano.sportsman.network.action.ActionItem;
import com.eldano.sportsman.ui.anim.ProgressAnimation;
import com.eldano.sportsman.util.Logger;

class ExerciseUpdateTask implements Runnable {
  final ExerciseActionActivity activity;
  private final int mode;

  ExerciseUpdateTask(ExerciseActionActivity activity, int mode) {
    this.activity = activity;
    this.mode = mode;
  }

  @Override
  public void run() {
    try {
      activity.bindViews();

      // Mode 2 also schedules the controls to hide.
      if (mode == 2) {
        activity.scheduleHide();
      }

      // Skipped while the exercises are not loaded or the index is past the end.
      if (activity.exercises != null && activity.index < activity.exercises.size()) {
        // The index is zero-based; e.g. index 2 of 5 shows "3/5".
        activity.countView.setText(new StringBuilder(String.valueOf(1 + activity.index)).append("/").append(activity.exercises.size()).toString());
        // A negative index falls back to the first exercise for the layout choice.
        ActionItem actionItem = (ActionItem) activity.exercises.get(activity.index >= 0 ? activity.index : 0);
        // A count of 0 marks a timed exercise shown in nameView; otherwise the title and subtitle
        // show the repetition over the total.
        if (actionItem.count == 0) {
          activity.titleView.setVisibility(View.GONE);
          activity.subtitleView.setVisibility(View.GONE);
          activity.nameView.setVisibility(View.VISIBLE);
        } else {
          activity.titleView.setVisibility(View.VISIBLE);
          activity.subtitleView.setVisibility(View.VISIBLE);
          activity.nameView.setVisibility(View.GONE);
        }
        // The animation starts and ends at 0 with 500 ms linear steps; ExerciseMessageCallback
        // sets the target progress on each count.
        activity.progressAnim = new ProgressAnimation(activity.progressRing, 0.0F, 0.0F);
        activity.progressAnim.setDuration(500L);
        activity.progressAnim.setInterpolator(new LinearInterpolator());
      }

      // The chronometer is restored only once a workout has started. If paused is true it was
      // running and is restarted; otherwise now is stored as the pause moment.
      if (activity.startedAt != 0L) {
        if (activity.pausedAt != 0L) {
          // Moves the base forward by the time spent paused, so the elapsed time leaves that gap
          // out.
          activity.startedAt = activity.startedAt + SystemClock.elapsedRealtime() - activity.pausedAt;
          activity.pausedAt = 0L;
        }
        activity.timer.setBase(activity.startedAt);
        if (activity.paused) {
          activity.timer.start();
        } else {
          activity.pausedAt = SystemClock.elapsedRealtime();
        }
      }
    } catch (Exception e) {
      Logger.reportError(e);
    }
  }
}

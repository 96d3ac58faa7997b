/*
 * Applies resume (0) and pause (1) to the video and the audio service. Each message code is stored
 * in the activity's state so other parts can tell whether playback is paused.
 */
package com.eldano.sportsman.ui.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.eldano.sportsman.util.Logger;

class ExerciseUiHandler extends Handler {
  final ExerciseActionActivity activity;

  ExerciseUiHandler(ExerciseActionActivity activity) {
    this.activity = activity;
  }

  @Override
  public void handleMessage(Message msg) {
    // Stored for every code, including ones this switch ignores.
    activity.state = msg.what;

    switch (msg.what) {
      // resume
      case 0:
        // A hidden video surface is only made visible here; playVideo runs only when the surface
        // is already showing.
        if (activity.surfaceView.getVisibility() != View.VISIBLE) {
          activity.surfaceView.setVisibility(View.VISIBLE);
        } else {
          try {
            activity.playVideo();
          } catch (Exception e) {
            Logger.reportError(e);
          }
        }
        if (activity.audioController != null) {
          activity.audioController.resume();
        }
        break;
      // pause
      case 1:
        // The video is paused only if it is playing, and the audio service only if it is bound.
        if (activity.mediaPlayer != null && activity.mediaPlayer.isPlaying()) {
          activity.mediaPlayer.pause();
        }
        if (activity.audioController != null) {
          activity.audioController.pause();
        }
        break;
      default:
        break;
    }
  }
}

/*
 * Receives the audio service binder and stores it on the activity. It then either starts loading
 * the exercise data or resumes the workout at its last phase. The reference is cleared again on
 * disconnect.
 */
package com.eldano.sportsman.ui.activity;

import android.content.ComponentName;
import android.content.Loader;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.eldano.sportsman.service.AudioController;
import com.eldano.sportsman.util.Logger;

class ExerciseServiceConnection implements ServiceConnection {
  final ExerciseActionActivity activity;

  ExerciseServiceConnection(ExerciseActionActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onServiceConnected(ComponentName name, IBinder service) {
    activity.audioController = ((AudioController) service);
    try {
      // first start: load the exercise data, otherwise continue where it stopped
      if (activity.phase == -1) {
        Loader loader = activity.getLoaderManager().getLoader(51);
        if (loader == null) {
          activity.getLoaderManager().initLoader(51, null, activity);
        } else {
          activity.getLoaderManager().restartLoader(51, null, activity);
        }
        activity.audioController.init();
      } else if (activity.state != 1) {
        activity.audioController.init();
        // Phase 3 is skipped because the rest dialog drives what follows; any other code is
        // replayed after one second.
        if (activity.phase != 3) {
          activity.playHandler.sendEmptyMessageDelayed(activity.phase, 1000L);
        }
      }
    } catch (Exception e) {
      Logger.reportError(e);
    }
  }

  @Override
  public void onServiceDisconnected(ComponentName name) {
    activity.audioController = null;
  }
}

/*
 * Runs the workout as a state machine on the activity's playHandler. Each message code plays a cue
 * or a count, updates the views and schedules the next code after the cue's delay. Codes 6 and
 * then 0 play the lead-in cues, 1 counts through the exercise, 3 opens the rest dialog, 4 resets
 * and moves on, 5 ends the workout, and 2 pauses by removing whichever message is pending. The
 * phase field keeps the last code other than 2 so playback can resume there. The paused field is
 * true while the chronometer is running.
 */
package com.eldano.sportsman.ui.activity;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.eldano.sportsman.network.action.ActionItem;
import com.eldano.sportsman.ui.BaseDialogFragment;
import com.eldano.sportsman.ui.dialog.CountdownDialog;
import com.eldano.sportsman.util.Logger;

class ExerciseMessageCallback implements Handler.Callback {
  final ExerciseActionActivity activity;

  ExerciseMessageCallback(ExerciseActionActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean handleMessage(Message msg) {
    // Every code except a count step stops the chronometer and records when it stopped, so the
    // next count step can move the start time forward by the gap.
    if (msg.what != 1 && activity.paused) {
      activity.pausedAt = SystemClock.elapsedRealtime();
      activity.timer.stop();
      activity.paused = false;
    }

    try {
      switch (msg.what) {
        // "ready" / "go" countdown cues before an exercise
        case 0:
          // Nothing can play before the cue sequence and the audio service both exist.
          if (activity.stats == null || activity.audioController == null) {
            break;
          }

          AudioCue cue = activity.stats.nextCue();
          activity.audioController.play(cue.label, 0L);

          // The cues are shared static instances, so comparing by reference identifies them.
          if (cue == ExercisePhaseSequence.preReadyCue) {
            activity.caloriesView.setText("Ready");
          }
          if (cue == ExercisePhaseSequence.goCue) {
            activity.caloriesView.setText("Go");
            ActionItem actionItem = (ActionItem) activity.exercises.get(activity.index);
            // A count of 0 means a timed exercise: mode 1 steps once per second up to duration.
            // Otherwise mode 0 counts repetitions, with videoDuration seconds for each.
            if (actionItem.count == 0) {
              activity.phaseA = new ExerciseCounter(actionItem.duration, 1, 1);
            } else {
              activity.phaseA = new ExerciseCounter(actionItem.count, actionItem.videoDuration, 0);
            }
            // Counting starts once the go cue's delay has passed; every earlier cue chains to
            // another code 0.
            activity.playHandler.sendEmptyMessageDelayed(1, cue.durationMillis);
          } else {
            activity.playHandler.sendEmptyMessageDelayed(0, cue.durationMillis);
          }
          break;
        // one counting step of the running exercise
        case 1:
          if (activity.phaseA == null || activity.audioController == null) {
            break;
          }

          if (!activity.paused) {
            // The first count step makes now the chronometer's base.
            if (activity.startedAt == 0L) {
              activity.startedAt = SystemClock.elapsedRealtime();
            }
            if (activity.pausedAt != 0L) {
              // Moves the base forward by the paused gap; e.g. started 10000, paused at 15000,
              // resumed at 18000 gives base 13000.
              activity.startedAt = activity.startedAt + SystemClock.elapsedRealtime() - activity.pausedAt;
              activity.pausedAt = 0L;
            }
            activity.timer.setBase(activity.startedAt);
            activity.timer.start();
            activity.paused = true;
          }

          // phase still holds the previous code here, so this fires only on the first count after
          // the go cue.
          if (activity.phase == 0) {
            activity.timerHandler.sendEmptyMessage(0);
          }

          // Progress is read before nextCount advances; e.g. the first of 4 steps animates to
          // 0.25.
          activity.progressAnim.setProgress(activity.phaseA.getProgress());

          int count = activity.phaseA.nextCount();

          activity.caloriesView.setText("");
          // Mode 0 speaks each repetition and shows it over the total; timed mode only shows the
          // number in nameView.
          if (activity.phaseA.mode == 0) {
            activity.audioController.play(count, 0L);
            activity.titleView.setText(String.valueOf(count));
            activity.subtitleView.setText("/" + activity.phaseA.total);
          } else {
            activity.nameView.setText(String.valueOf(count));
          }

          activity.progressRing.startAnimation(activity.progressAnim);

          // On the last step, the final exercise of a single-round workout goes straight to code 4
          // and skips the rest; any other exercise goes to rest (code 3).
          if (count == activity.phaseA.total) {
            if (activity.repeatCount == 1 && activity.index == activity.exercises.size() - 1) {
              activity.playHandler.sendEmptyMessageDelayed(4, activity.phaseA.durationMillis);
            } else {
              activity.playHandler.sendEmptyMessageDelayed(3, activity.phaseA.durationMillis);
            }
            // Incremented once per completed exercise.
            ++activity.calorieFactor;
          } else {
            activity.playHandler.sendEmptyMessageDelayed(1, activity.phaseA.durationMillis);
          }
          break;
        // pause: drop the pending message and step its sequence back
        case 2:
          // Only the first pending code found in this order is removed. Removing a cue or count
          // step also steps its sequence back, so resuming replays that step.
          if (activity.playHandler.hasMessages(0)) {
            activity.playHandler.removeMessages(0);
            if (activity.stats != null) {
              activity.stats.stepBack();
            }
          } else if (activity.playHandler.hasMessages(1)) {
            activity.playHandler.removeMessages(1);
            if (activity.phaseA != null) {
              activity.phaseA.stepBack();
            }
          } else if (activity.playHandler.hasMessages(6)) {
            activity.playHandler.removeMessages(6);
            if (activity.phaseB != null) {
              activity.phaseB.stepBack();
            }
          } else if (activity.playHandler.hasMessages(4)) {
            activity.playHandler.removeMessages(4);
          } else if (activity.playHandler.hasMessages(3)) {
            activity.playHandler.removeMessages(3);
          } else if (activity.playHandler.hasMessages(activity.phase)) {
            activity.playHandler.removeMessages(activity.phase);
          }
          break;
        // rest between exercises
        case 3:
          if (activity.audioController != null) {
            activity.audioController.play("rest", 0L);
          }
          if (activity.mediaPlayer != null && activity.mediaPlayer.isPlaying()) {
            activity.mediaPlayer.pause();
          }

          // Back and outside touches cannot cancel the rest dialog; when it is cancelled,
          // RestCancelListener moves on to code 4.
          CountdownDialog dialog = new CountdownDialog();
          dialog.setDuration(activity.restInterval);
          dialog.setCancelable(false);
          dialog.setCancelListener(new RestCancelListener(this));
          BaseDialogFragment.showDialog(activity.getSupportFragmentManager(), dialog);
          break;
        // reset the views and move on to the next exercise
        case 4:
          // Drops a pending message of the previous code so it cannot fire into the next exercise.
          if (activity.playHandler.hasMessages(activity.phase)) {
            activity.playHandler.removeMessages(activity.phase);
          }
          activity.titleView.setText("");
          activity.subtitleView.setText("");
          activity.nameView.setText("");
          activity.caloriesView.setText("Ready");
          if (activity.progressAnim != null) {
            activity.progressAnim.cancel();
          }
          // With the sequences cleared, codes 0, 1 and 6 do nothing until new ones are assigned.
          activity.stats = null;
          activity.phaseA = null;
          activity.phaseB = null;
          activity.playNext();
          break;
        // whole workout finished
        case 5:
          if (activity.audioController != null) {
            // The three closing cues are staggered at 0, 1000 and 2500 ms.
            activity.audioController.play("endgood", 0L);
            activity.audioController.play("enddone", 1000L);
            activity.audioController.play("endphoto", 2500L);
          }
          activity.finishExercise();
          break;
        // cue sequence played before the countdown
        case 6:
          if (activity.phaseB == null || activity.audioController == null) {
            break;
          }

          AudioCue coolCue = activity.phaseB.nextCue();
          if (activity.audioController != null) {
            activity.audioController.play(coolCue.label, 0L);
          }

          // The second cue hands over to the ready/go countdown (code 0); the first chains to
          // another code 6.
          if (coolCue == activity.phaseB.second) {
            activity.playHandler.sendEmptyMessageDelayed(0, coolCue.durationMillis);
          } else {
            activity.playHandler.sendEmptyMessageDelayed(6, coolCue.durationMillis);
          }
          break;
        default:
          break;
      }

      // Pause (2) is not stored, so phase keeps the code to resume with; phase is updated even
      // when a case exited early.
      if (msg.what != 2) {
        activity.phase = msg.what;
      }
    } catch (Exception e) {
      Logger.reportError(e);
    }
    return true;
  }
}

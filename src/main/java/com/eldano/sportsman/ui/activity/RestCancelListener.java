/*
 * When the rest countdown dialog is cancelled, schedules the reset-and-next message (code 4) one
 * second later and plays the end-of-rest cue.
 */
package com.eldano.sportsman.ui.activity;

import android.content.DialogInterface;

class RestCancelListener implements DialogInterface.OnCancelListener {
  final ExerciseMessageCallback messageCallback;

  RestCancelListener(ExerciseMessageCallback messageCallback) {
    this.messageCallback = messageCallback;
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    messageCallback.activity.playHandler.sendEmptyMessageDelayed(4, 1000L);
    if (messageCallback.activity.audioController != null) {
      messageCallback.activity.audioController.play("restend", 0L);
    }
  }
}

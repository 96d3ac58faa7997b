/*
 * Dialog button handler that calls finishExercise on the exercise screen, ignoring which button
 * was pressed.
 */
package com.eldano.sportsman.ui.activity;

import android.content.DialogInterface;

class ExerciseConfirmClickListener implements DialogInterface.OnClickListener {
  final ExerciseActionActivity activity;

  ExerciseConfirmClickListener(ExerciseActionActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    activity.finishExercise();
  }
}

/*
 * Dialog button handler that ends the exercise screen through finishExercise, whatever the button
 * index.
 */
package com.eldano.sportsman.ui.activity;

import android.content.DialogInterface;

class ExerciseCancelClickListener implements DialogInterface.OnClickListener {
  final ExerciseActionActivity activity;

  ExerciseCancelClickListener(ExerciseActionActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    activity.finishExercise();
  }
}

package com.eldano.sportsman.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Dialog button handler that restarts the login screen in a fresh task, removing earlier
 * activities, and closes this form, whatever button was pressed.
 */
class ReturnToLoginPromptListener implements DialogInterface.OnClickListener {
  final FillDataActivity activity;

  ReturnToLoginPromptListener(FillDataActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    Intent intent = new Intent(activity.getApplicationContext().getApplicationContext(), LoginActivity2.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).setAction(Intent.ACTION_MAIN);
    activity.startActivity(intent);
    activity.finish();
  }
}

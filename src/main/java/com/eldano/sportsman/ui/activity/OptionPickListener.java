/*
 * Dialog list handler that writes the chosen item's text into the activity's gender view; which
 * indexes the items array given at construction.
 */
package com.eldano.sportsman.ui.activity;

import android.content.DialogInterface;

class OptionPickListener implements DialogInterface.OnClickListener {
  final FillDataActivity activity;
  private final String[] items;

  OptionPickListener(FillDataActivity activity, String[] items) {
    this.activity = activity;
    this.items = items;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    this.activity.genderView.setText(this.items[which]);
  }
}

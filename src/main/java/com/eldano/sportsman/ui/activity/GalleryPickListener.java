/*
 * Handles the gallery action-sheet entry by opening an image picker over external media with
 * request code 1. If no picker can be started, the exception is logged instead of crashing.
 */
package com.eldano.sportsman.ui.activity;

import android.content.Intent;
import android.provider.MediaStore;

import com.eldano.sportsman.ui.dialog.ActionSheetCallback;
import com.eldano.sportsman.util.Logger;

class GalleryPickListener implements ActionSheetCallback {
  final FillDataActivity activity;

  GalleryPickListener(FillDataActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onItemSelected(int position) {
    try {
      Intent intent = new Intent("android.intent.action.PICK", null);
      intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
      activity.startActivityForResult(intent, 1);
    } catch (Exception e) {
      Logger.reportError(e);
    }
  }
}

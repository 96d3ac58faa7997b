/*
 * Handles the camera action-sheet entry by launching an image-capture intent with request code 2.
 * The photo is written to a fixed temporary file in the head-image directory.
 */
package com.eldano.sportsman.ui.activity;

import android.content.Intent;
import android.net.Uri;

import com.eldano.sportsman.ui.dialog.ActionSheetCallback;
import com.eldano.sportsman.util.Logger;
import com.eldano.sportsman.util.StoragePaths;

import java.io.File;

class CameraCaptureListener implements ActionSheetCallback {
  final FillDataActivity activity;

  CameraCaptureListener(FillDataActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onItemSelected(int position) {
    Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
    File path = new File(StoragePaths.getHeadImageDir());
    // The directory is created first so the camera app has somewhere to write the output file.
    if (!path.exists()) {
      path.mkdirs();
    }
    // Kept on the activity so the capture target is known after the camera returns; every capture
    // reuses the same file name.
    activity.cameraUri = Uri.fromFile(new File(path, "temphead.jpg"));
    intent.putExtra("output", activity.cameraUri);
    try {
      activity.startActivityForResult(intent, 2);
    } catch (Exception e) {
      Logger.reportError(e);
    }
  }
}

/*
 * When clicked, submits the profile form with avatar arguments chosen from the activity's
 * avatarUri and cropPath. It then asks the media scanner to index the head image file, whichever
 * branch ran.
 */
package com.eldano.sportsman.ui.activity;

import android.media.MediaScannerConnection;
import android.view.View;

import com.eldano.sportsman.util.StoragePaths;

class AvatarClickListener implements View.OnClickListener {
  final FillDataActivity activity;

  AvatarClickListener(FillDataActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    // No avatar was chosen, so the form is submitted without any avatar key or upload.
    if (activity.avatarUri == null) {
      activity.submitProfile(null, null, false);
    } else if (activity.cropPath == null) {
      // A chosen avatar with no stored key gets a fresh key and is flagged for upload; e.g. userId
      // 42 at time 1700 gives "42_1700.jpg".
      StringBuilder sb = new StringBuilder(activity.userId);
      sb.append("_").append(System.currentTimeMillis()).append(".jpg");
      activity.submitProfile(sb.toString(), activity.avatarUri.getPath(), true);
    } else {
      // cropPath holds the key of an earlier successful upload, stored by AvatarUploadTask, so
      // that key is reused and nothing is uploaded again.
      activity.submitProfile(activity.cropPath, activity.avatarUri.getPath(), false);
    }
    MediaScannerConnection.scanFile(activity.getApplicationContext(), new String[]{new StringBuilder(String.valueOf(StoragePaths.getHeadImageDir())).append("myhead.jpg").toString()}, null, null);
  }
}

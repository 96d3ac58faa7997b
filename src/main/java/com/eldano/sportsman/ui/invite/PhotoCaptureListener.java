/*
 * Starts the camera to take a new avatar photo when an action-sheet item is chosen, whichever
 * index it is. The photo is written to a fixed temporary file in the head-image directory, and
 * that file's Uri is stored on the host so its result handling can find the image.
 */
package com.eldano.sportsman.ui.invite;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.eldano.sportsman.ui.dialog.ActionSheetCallback;
import com.eldano.sportsman.util.StoragePaths;

import java.io.File;

class PhotoCaptureListener implements ActionSheetCallback {
    final MyInfoFragment host;

    PhotoCaptureListener(MyInfoFragment host) {
        this.host = host;
    }

    @Override
    public void onItemSelected(int index) {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        File dir = new File(StoragePaths.getHeadImageDir());
        // The directory is created first so the camera app has a place to write the file.
        if (!dir.exists())
            dir.mkdirs();
        // The same file name is used every time, so each capture overwrites the previous one.
        host.cameraUri = Uri.fromFile(new File(dir, "temphead.jpg"));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, host.cameraUri);
        // Request code 2 comes back to the host with the camera's result.
        host.startActivityForResult(intent, 2);
    }
}

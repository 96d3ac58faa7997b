package com.eldano.sportsman.ui.invite;

import android.content.Intent;
import android.provider.MediaStore;

import com.eldano.sportsman.ui.dialog.ActionSheetCallback;
import com.eldano.sportsman.util.Logger;

/**
 * Action-sheet handler that picks an image from the gallery; the result comes back to the
 * fragment under request code 1.
 */
class PhotoPickListener implements ActionSheetCallback {
    final MyInfoFragment host;

    PhotoPickListener(MyInfoFragment host) {
        this.host = host;
    }

    @Override
    public void onItemSelected(int index) {
        try {
            Intent intent = new Intent("android.intent.action.PICK", null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            host.startActivityForResult(intent, 1);
        } catch (Exception e) {
            Logger.reportError(e);
        }
    }
}

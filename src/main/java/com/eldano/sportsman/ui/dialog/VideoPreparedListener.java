/*
 * Starts a VideoDialog's prepared player unless the dialog is detached, then posts a
 * PlaybackStartedRunnable to the dialog's handler 200 ms later.
 */
package com.eldano.sportsman.ui.dialog;

import android.media.MediaPlayer;

class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    final VideoDialog videoDialog;

    VideoPreparedListener(VideoDialog videoDialog) {
        this.videoDialog = videoDialog;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (videoDialog.getActivity() == null)
            return;
        mp.start();
        videoDialog.handler.postDelayed(new PlaybackStartedRunnable(this), 200);
    }
}

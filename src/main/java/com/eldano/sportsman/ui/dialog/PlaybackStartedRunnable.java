package com.eldano.sportsman.ui.dialog;

/**
 * Once the video has started, drops the black background that hid the surface while it loaded.
 */
class PlaybackStartedRunnable implements Runnable {
    final VideoPreparedListener listener;

    PlaybackStartedRunnable(VideoPreparedListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener.videoDialog.surfaceView != null) {
            listener.videoDialog.surfaceView.setBackgroundDrawable(null);
        }
    }
}

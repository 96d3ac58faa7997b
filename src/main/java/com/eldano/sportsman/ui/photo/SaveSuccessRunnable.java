/*
 * Reports a finished write to the task's FilterSaveCallback on the handler's thread. It passes the
 * file's absolute path when JPEG compression succeeded, and null otherwise so the listener treats
 * it as a failure.
 */
package com.eldano.sportsman.ui.photo;

import java.io.File;

class SaveSuccessRunnable implements Runnable {
    final SaveBitmapTask task;

    private final boolean success;

    private final File file;

    SaveSuccessRunnable(final SaveBitmapTask task, final boolean success,
            final File file) {
        this.task = task;
        this.success = success;
        this.file = file;
    }

    public void run() {
        if (success) {
            task.callback.onSaved(file.getAbsolutePath());
        } else {
            task.callback.onSaved(null);
        }
    }

}

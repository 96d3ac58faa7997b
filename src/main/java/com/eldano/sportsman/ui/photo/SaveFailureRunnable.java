/*
 * Delivers a failed save to the task's FilterSaveCallback as a null path.
 */
package com.eldano.sportsman.ui.photo;

class SaveFailureRunnable implements Runnable {
    final SaveBitmapTask task;

    SaveFailureRunnable(final SaveBitmapTask task) {
        this.task = task;
    }

    public void run() {
        task.callback.onSaved(null);
    }
}

/*
 * Turns each handled message into a SyncTask and records it in the service's tasks map under the
 * message's what code before starting it.
 */
package com.eldano.sportsman.service;

import android.os.Handler;
import android.os.Message;

class TaskHandler extends Handler {
    final SyncService service;

    TaskHandler(SyncService sv) {
        this.service = sv;
    }

    @Override
    public void handleMessage(Message msg) {

        // a new request replaces a running task of the same kind
        if (this.service.tasks.containsKey(msg.what)) {
            // cancel(true) interrupts the worker's latch wait, and the task's onCancelled aborts
            // its open request.
            this.service.tasks.remove(msg.what).cancel(true);
        }

        SyncTask task = new SyncTask(this.service, msg.what, msg.getData(), msg.replyTo);
        this.service.tasks.put(msg.what, task);

        task.execute();
    }
}

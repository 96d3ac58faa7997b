// Stand-in for COCOQuery's CocoTask: work run by CocoQuery.task. pre() and the optional progress dialog
// on the main thread, backgroundWork() on an Executor, then on the main thread the dialog closes and
// callback(result) runs, unless the task was cancelled. A failing backgroundWork is logged and no
// callback runs.
package com.cocosw.query;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public abstract class CocoTask<T> {
    private static final String TAG = "CocoTask";
    private static volatile Executor executor = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "CocoTask");
        thread.setDaemon(true);
        return thread;
    });

    private int dialogMessage;
    private ProgressDialog progress;
    private volatile boolean cancelled;
    private volatile boolean running;

    /** Where backgroundWork runs; a run may hand in its own (for example one that runs at once). */
    public static void setExecutor(Executor backgroundExecutor) {
        executor = backgroundExecutor;
    }

    /** Shows a progress dialog with this message while the task runs. */
    public CocoTask<T> dialog(int messageResId) {
        dialogMessage = messageResId;
        return this;
    }

    public void pre() {
    }

    public abstract T backgroundWork() throws Exception;

    public void callback(T result) {
    }

    /** The callback will not run; the work already started runs to its end. */
    public void cancel() {
        cancelled = true;
    }

    public boolean isRunning() {
        return running;
    }

    void execute(final Activity activity) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            start(activity);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> start(activity));
        }
    }

    private void start(Activity activity) {
        cancelled = false;
        running = true;
        pre();
        if (dialogMessage != 0 && activity != null && !activity.isFinishing()) {
            progress = new ProgressDialog(activity);
            progress.setMessage(activity.getString(dialogMessage));
            progress.setCancelable(true);
            progress.setOnCancelListener((DialogInterface d) -> cancel());
            progress.show();
        }
        executor.execute(() -> {
            T result = null;
            Exception failure = null;
            try {
                result = backgroundWork();
            } catch (Exception e) {
                failure = e;
            }
            final T done = result;
            final Exception failed = failure;
            new Handler(Looper.getMainLooper()).post(() -> deliver(done, failed));
        });
    }

    private void deliver(T result, Exception failure) {
        if (progress != null) {
            try {
                progress.dismiss();
            } catch (IllegalArgumentException e) {
                // the activity's window is already gone
            }
            progress = null;
        }
        running = false;
        if (cancelled) {
            return;
        }
        if (failure != null) {
            Log.e(TAG, getClass().getName() + ".backgroundWork failed", failure);
            return;
        }
        callback(result);
    }
}

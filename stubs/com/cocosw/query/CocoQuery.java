// Stand-in for COCOQuery's CocoQuery: finds views under a root view (or in the activity when the root
// is null) for chained setters, and runs CocoTasks for that activity.
package com.cocosw.query;

import android.app.Activity;
import android.view.View;

public class CocoQuery {
    private final Activity activity;
    private final View root;

    public CocoQuery(Activity activity, View root) {
        this.activity = activity;
        this.root = root;
    }

    public AbstractViewQuery.DefaultQuery v(int id) {
        View view = null;
        if (root != null) {
            view = root.findViewById(id);
        } else if (activity != null) {
            view = activity.findViewById(id);
        }
        return new AbstractViewQuery.DefaultQuery(view);
    }

    /** Same as v(id). */
    public AbstractViewQuery.DefaultQuery id(int id) {
        return v(id);
    }

    /** Runs the task: pre() and its dialog now, backgroundWork() off the main thread, callback on it. */
    public void task(CocoTask<?> task) {
        task.execute(activity);
    }
}

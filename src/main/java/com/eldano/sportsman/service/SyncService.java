package com.eldano.sportsman.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.os.Messenger;

import com.cocosw.query.CocoQuery;

import java.util.HashMap;
import java.util.Map;

/**
 * Background sync. Bound clients send Messages whose what is the kind (0 user, 1 plans, 3 today's
 * history, 4 total) and get the reply on replyTo; a start queues kinds the same way. While it
 * lives, NetworkReceiver commits pending records when the network comes back.
 */
public class SyncService extends Service {

    public static final String ACTION_PLANS = "com.sportsman.action_PLANS";

    /** The task running for each kind; TaskHandler cancels it when the same kind comes again. */
    final Map<Integer, SyncTask> tasks = new HashMap<Integer, SyncTask>();

    private TaskHandler handler;
    private Messenger messenger;
    private NetworkReceiver receiver;

    /** A full round: user, plans, today's history, total and the message counts. */
    public static void requestSync(Context context) {
        context.startService(new Intent(context, SyncService.class));
    }

    /** The plan rows were replaced: today's history is applied to them again. */
    public static void onPlansSaved(Context context) {
        context.startService(new Intent(context, SyncService.class).putExtra("kinds", new int[]{3}));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new TaskHandler(this);
        messenger = new Messenger(handler);
        receiver = new NetworkReceiver(this);
        registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Queues the kinds in the extra "kinds"; without it, ACTION_PLANS syncs the plans and any other
     * start runs a full round.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int[] kinds = intent == null ? null : intent.getIntArrayExtra("kinds");
        if (kinds == null) {
            if (intent != null && ACTION_PLANS.equals(intent.getAction())) {
                kinds = new int[]{1};
            } else {
                kinds = new int[]{0, 1, 3, 4};
                new CocoQuery(null, null).task(new SystemTimeTask(this));
            }
        }
        for (int kind : kinds) {
            handler.sendEmptyMessage(kind);
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        for (SyncTask task : tasks.values()) {
            task.cancel(true);
        }
        tasks.clear();
        super.onDestroy();
    }
}

// Stand-in for Umeng's UmengUpdateAgent: an update check answers its listener "no update" (status 1;
// 0 is an update, 2 not on wifi, 3 a timeout; setUpdateStatus changes it for a run).
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class UmengUpdateAgent {
    private static final int STATUS_NO_UPDATE = 1;

    private static volatile UmengUpdateListener listener;
    private static volatile int status = STATUS_NO_UPDATE;

    private UmengUpdateAgent() {
    }

    public static void setUpdateStatus(int updateStatus) {
        status = updateStatus;
    }

    public static void setUpdateListener(UmengUpdateListener updateListener) {
        listener = updateListener;
    }

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
    }

    public static void update(Context context) {
        answer();
    }

    public static void forceUpdate(Context context) {
        answer();
    }

    private static void answer() {
        final int answered = status;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                UmengUpdateListener l = listener;
                if (l != null) {
                    l.onUpdateReturned(answered, new UpdateResponse());
                }
            }
        });
    }
}

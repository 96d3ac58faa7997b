// Stand-in for Getui's PushManager: keeps the push service's running and on/off state and a client id
// made once per process.
package com.igexin.sdk;

import android.content.Context;

import java.util.UUID;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    private String clientId;
    private boolean pushOn;

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** Forgets the client id and turns push off. */
    public static synchronized void reset() {
        INSTANCE.clientId = null;
        INSTANCE.pushOn = false;
    }

    public synchronized void initialize(Context context) {
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
        }
    }

    public synchronized void turnOnPush(Context context) {
        pushOn = true;
    }

    public synchronized boolean isPushTurnedOn(Context context) {
        return pushOn;
    }

    /** The client id, or null before initialize. */
    public synchronized String getClientid(Context context) {
        return clientId;
    }

    public synchronized void stopService(Context context) {
        pushOn = false;
    }
}

/*
 * Binds MeFragment to SyncService. On connect it wraps the binder in a Messenger stored on the
 * fragment. If a session token exists and the app is not in special-source mode, it then sends
 * sync request 0 with the fragment's reply messenger. On disconnect it clears the messenger, so
 * onRefresh stops the spinner instead of sending.
 */
package com.eldano.sportsman.ui.detail;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.util.Logger;

class MeServiceConnection  implements ServiceConnection {
    final MeFragment fragment;

  MeServiceConnection(final MeFragment fragment){
      this.fragment = fragment;
  }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            fragment.serviceMessenger = new Messenger(service);
            try {
                if (MyApplication.getInstance().getSessionToken() != null && !MyApplication.getInstance().isSpecialSource()) {
                    Message message = new Message();
                    message.what = 0;
                    message.replyTo = fragment.replyMessenger;

                    fragment.serviceMessenger.send(message);
                }
            } catch (RemoteException e) {
                Logger.reportError(e);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            fragment.serviceMessenger = null;
        }
    }

package com.eldano.sportsman.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.eldano.sportsman.util.Logger;

/**
 * Downloads course and exercise videos. Bound, it hands out its DownloadController; started, it
 * reads extra "type": 6 downloads "url" (an object key) as "id" into "path"/"name", 3 cancels the
 * download of "url".
 */
public class DownloadService extends Service {

    private DownloadController controller;

    @Override
    public void onCreate() {
        super.onCreate();
        controller = new DownloadController(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return controller;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            if (intent != null) {
                switch (intent.getIntExtra("type", -1)) {
                    case 6:
                        controller.download(intent.getStringExtra("url"), intent.getStringExtra("id"),
                                intent.getStringExtra("name"), intent.getStringExtra("path"));
                        break;
                    case 3:
                        controller.cancelDownload(intent.getStringExtra("url"));
                        break;
                }
            }
        } catch (RemoteException e) {
            Logger.reportError(e);
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        controller.shutdown();
        super.onDestroy();
    }
}

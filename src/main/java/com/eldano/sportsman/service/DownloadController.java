package com.eldano.sportsman.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.RemoteException;

import com.eldano.sportsman.network.OssClientBase;
import com.eldano.sportsman.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The binder of DownloadService. Downloads objects of the "videos" bucket one after another into
 * <dir>/<fileName>, writing "<fileName>.part" until the last byte is in. Each download broadcasts
 * com.eldano.sportsman.service.UPDATE with type 0 ("process_progress" 0..100 and "id") as its
 * percentage grows, and type 1 ("id") when the file is complete.
 */
public class DownloadController extends Binder {

    private static final String ACTION_UPDATE = "com.eldano.sportsman.service.UPDATE";

    private final Service service;
    private final Map<String, Download> downloads = new ConcurrentHashMap<String, Download>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    DownloadController(Service service) {
        this.service = service;
    }

    /** Queues the object under key unless it is already on its way. */
    public void download(String key, String id, String fileName, String dir) throws RemoteException {
        Download download = new Download(key, id, new File(dir, fileName));
        if (downloads.putIfAbsent(key, download) == null) {
            executor.execute(download);
        }
    }

    /** Stops the download of key, leaving its partial file; download starts it again. */
    public void pause(String key) throws RemoteException {
        Download download = downloads.remove(key);
        if (download != null) {
            download.stopped = true;
        }
    }

    /** Stops the download of key and deletes its partial file. */
    public void cancelDownload(String key) throws RemoteException {
        Download download = downloads.remove(key);
        if (download != null) {
            download.stopped = true;
            download.partFile().delete();
        }
    }

    /** The client is done with the controller: the service stops once nothing is downloading. */
    public void release() throws RemoteException {
        if (downloads.isEmpty()) {
            service.stopSelf();
        }
    }

    void shutdown() {
        for (Download download : downloads.values()) {
            download.stopped = true;
        }
        executor.shutdownNow();
    }

    private void broadcast(int type, String id, long progress) {
        Intent intent = new Intent(ACTION_UPDATE);
        intent.setPackage(service.getPackageName());
        intent.putExtra("type", type);
        intent.putExtra("id", id);
        intent.putExtra("process_progress", progress);
        service.sendBroadcast(intent);
    }

    private class Download implements Runnable {
        final String key;
        final String id;
        final File file;
        volatile boolean stopped;

        Download(String key, String id, File file) {
            this.key = key;
            this.id = id;
            this.file = file;
        }

        File partFile() {
            return new File(file.getPath() + ".part");
        }

        @Override
        public void run() {
            if (stopped) {
                return;
            }
            File part = partFile();
            try {
                file.getParentFile().mkdirs();
                HttpURLConnection connection = (HttpURLConnection) new URL(
                        OssClientBase.ossHttpUrlByBucket(key, "GET", "videos")).openConnection();
                long length = connection.getContentLength();
                long done = 0;
                long percent = -1;
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[8192];
                    int count;
                    while (!stopped && (count = in.read(buffer)) > 0) {
                        out.write(buffer, 0, count);
                        done += count;
                        long now = length > 0 ? done * 100 / length : 0;
                        if (now != percent) {
                            percent = now;
                            broadcast(0, id, percent);
                        }
                    }
                }
                if (!stopped && part.renameTo(file)) {
                    broadcast(1, id, 100);
                }
            } catch (IOException e) {
                Logger.reportError(e);
            } finally {
                downloads.remove(key, this);
            }
        }
    }
}

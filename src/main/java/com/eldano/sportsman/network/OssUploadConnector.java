package com.eldano.sportsman.network;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Uploads a local file into a storage bucket: a PUT of its bytes to <host>/<bucket>/<key>, the
 * host going through ApiConnector's sportsman.server setting.
 */
public class OssUploadConnector {

    /** Returns the HTTP status (200 when stored), or -1 when the file or the server fails. */
    public int upload(String host, String path, String key, String contentType, String bucket) {
        HttpURLConnection conn = null;
        InputStream in = null;
        try {
            File file = new File(path);
            in = new FileInputStream(file);
            conn = (HttpURLConnection) new URL(ApiConnector.serverUrl(host + "/" + bucket + "/" + key))
                    .openConnection();
            conn.setRequestMethod("PUT");
            conn.setRequestProperty("Content-Type", contentType);
            conn.setDoOutput(true);
            conn.setFixedLengthStreamingMode((int) file.length());
            OutputStream out = conn.getOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            out.close();
            return conn.getResponseCode();
        } catch (IOException e) {
            Log.w("OssUploadConnector", e);
            return -1;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException ignored) {
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}

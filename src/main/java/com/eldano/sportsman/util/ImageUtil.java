/*
 * Small image and sharing helpers: JPEG encoding of a bitmap, a time-suffixed id, a blocking HTTP
 * fetch of a bitmap, and the Weibo token rebuilt from the user's prefs. None holds state of its
 * own.
 */
package com.eldano.sportsman.util;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.eldano.sportsman.MyApplication;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class ImageUtil {

    public static byte[] bitmapToJpegBytes(Bitmap bitmap, boolean recycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 100 is the highest JPEG setting. Compression has to come before the optional
        // recycle, because a recycled bitmap can no longer be drawn from.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        if (recycle) {
            bitmap.recycle();
        }
        return out.toByteArray();
    }

    /** A unique transaction id for a share request: the type followed by the current time. */
    public static String appendTimestamp(String type) {
        // Example: type "img" at time 1000 gives "img1000".
        return type + System.currentTimeMillis();
    }

    /** Fetches and decodes the image at url; null when it cannot be had. */
    public static Bitmap downloadBitmap(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            // Any status other than 200 yields null without reading the body; connect and read
            // each wait at most 15 seconds.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            try {
                // decodeStream itself returns null when the bytes are not an image. The stream is
                // closed here, and the connection is dropped in the outer finally.
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            Logger.reportError(e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** The Weibo token kept in the signed-in user's prefs (blogopentoken, blogexpires, bloguser). */
    public static Oauth2AccessToken loadAccessToken() {
        Oauth2AccessToken token = new Oauth2AccessToken();
        SharedPreferences prefs = MyApplication.getInstance().getUserPrefs();
        // Without user prefs the token stays empty; missing keys read as empty strings and an
        // expiry of 0.
        if (prefs != null) {
            token.setUid(prefs.getString("bloguser", ""));
            token.setToken(prefs.getString("blogopentoken", ""));
            token.setExpiresTime(prefs.getLong("blogexpires", 0L));
        }
        return token;
    }
}

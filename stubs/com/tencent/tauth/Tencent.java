// Stand-in for the QQ SDK's Tencent: a QQ session; login hands back the identity a run has set
// (setIdentity) or reports a cancel; shares are kept (getQQShares, getQzoneShares) and reported done.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Tencent {
    private static volatile String identityOpenId;
    private static volatile String identityToken;
    private static volatile long identityExpiresIn;
    private static final List<Bundle> qqShares = new CopyOnWriteArrayList<>();
    private static final List<Bundle> qzoneShares = new CopyOnWriteArrayList<>();

    private String openId;
    private String accessToken;
    private long expiresAt;

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /** The QQ account a login hands back; a null openId makes login report a cancel. */
    public static void setIdentity(String openId, String accessToken, long expiresInSeconds) {
        identityOpenId = openId;
        identityToken = accessToken;
        identityExpiresIn = expiresInSeconds;
    }

    /** The bundles given to shareToQQ since the last reset, oldest first. */
    public static List<Bundle> getQQShares() {
        return new ArrayList<>(qqShares);
    }

    /** The bundles given to shareToQzone since the last reset, oldest first. */
    public static List<Bundle> getQzoneShares() {
        return new ArrayList<>(qzoneShares);
    }

    public static void reset() {
        setIdentity(null, null, 0);
        qqShares.clear();
        qzoneShares.clear();
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setAccessToken(String accessToken, String expiresInSeconds) {
        this.accessToken = accessToken;
        long seconds = 0;
        try {
            seconds = Long.parseLong(expiresInSeconds);
        } catch (NumberFormatException e) {
            // an unreadable lifetime leaves the session expired
        }
        this.expiresAt = System.currentTimeMillis() + seconds * 1000L;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(accessToken) && System.currentTimeMillis() < expiresAt;
    }

    public String getOpenId() {
        return openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    /** Seconds left in this session, 0 when there is none. */
    public long getExpiresIn() {
        return Math.max(0L, (expiresAt - System.currentTimeMillis()) / 1000L);
    }

    public QQToken getQQToken() {
        return new QQToken(openId, accessToken);
    }

    public int login(Activity activity, String scope, final IUiListener listener) {
        final String id = identityOpenId;
        final String token = identityToken;
        final long expiresIn = identityExpiresIn;
        if (id != null) {
            setOpenId(id);
            setAccessToken(token, String.valueOf(expiresIn));
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (id == null) {
                    listener.onCancel();
                    return;
                }
                try {
                    listener.onComplete(new JSONObject()
                            .put("ret", 0)
                            .put("openid", id)
                            .put("access_token", token)
                            .put("expires_in", expiresIn));
                } catch (JSONException e) {
                    listener.onError(new UiError(-1, e.getMessage()));
                }
            }
        });
        return 0;
    }

    public void logout(Context context) {
        openId = null;
        accessToken = null;
        expiresAt = 0;
    }

    /** Login answers its listener directly, so there is nothing to pick up from an activity result. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public static boolean handleResultData(Intent data, IUiListener listener) {
        return false;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(qqShares, params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(qzoneShares, params, listener);
    }

    private static void share(List<Bundle> kept, Bundle params, final IUiListener listener) {
        kept.add(new Bundle(params));
        if (listener == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    listener.onComplete(new JSONObject().put("ret", 0));
                } catch (JSONException e) {
                    listener.onError(new UiError(-1, e.getMessage()));
                }
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}

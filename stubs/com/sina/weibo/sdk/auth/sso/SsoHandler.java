// Stand-in for the Weibo SDK's SsoHandler: a Weibo sign-in that hands back the identity a run has set
// (setIdentity) or reports a cancel.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {
    private static volatile String identityUid;
    private static volatile String identityToken;
    private static volatile long identityExpiresIn;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    /** The Weibo account a sign-in hands back; a null uid makes sign-in report a cancel. */
    public static void setIdentity(String uid, String token, long expiresInSeconds) {
        identityUid = uid;
        identityToken = token;
        identityExpiresIn = expiresInSeconds;
    }

    public static void reset() {
        setIdentity(null, null, 0);
    }

    public void authorize(final WeiboAuthListener listener) {
        final String uid = identityUid;
        final String token = identityToken;
        final long expiresIn = identityExpiresIn;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (uid == null) {
                    listener.onCancel();
                    return;
                }
                Bundle values = new Bundle();
                values.putString("uid", uid);
                values.putString("access_token", token);
                values.putString("expires_in", String.valueOf(expiresIn));
                listener.onComplete(values);
            }
        });
    }

    /** authorize answers its listener directly, so there is nothing to pick up from an activity result. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}

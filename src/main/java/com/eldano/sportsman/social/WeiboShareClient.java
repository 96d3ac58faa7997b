/*
 * Each public method starts from statusParams, which holds the app key, the status text and any
 * coordinates. It then adds its own fields and posts the set to one statuses endpoint through the
 * inherited sendRequest. The caller's listener gets the reply.
 */
package com.eldano.sportsman.social;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;

/**
 * Posts a status to Weibo with the user's token: with the image at a URL (statuses/upload_url_text)
 * or with a picture (statuses/upload). Optional values left null are not sent.
 */
public class WeiboShareClient extends WeiboApiBase {

    private static final String STATUSES = "https://api.weibo.com/2/statuses/";

    public WeiboShareClient(Context context, String appKey, Oauth2AccessToken accessToken) {
        super(context, appKey, accessToken);
    }

    /**
     * url and pic_id are each left out when null or empty, so a call may send either, both or
     * neither.
     */
    public void uploadUrlText(String status, String url, String picId, String lat, String lon,
            RequestListener listener) {
        WeiboParameters params = statusParams(status, lat, lon);
        putIfSet(params, "url", url);
        putIfSet(params, "pic_id", picId);
        sendRequest(STATUSES + "upload_url_text.json", params, "POST", listener);
    }

    /** A text status (statuses/update). */
    public void share(String status, String lat, String lon, RequestListener listener) {
        sendRequest(STATUSES + "update.json", statusParams(status, lat, lon), "POST", listener);
    }

    public void upload(String status, Bitmap picture, String lat, String lon, RequestListener listener) {
        WeiboParameters params = statusParams(status, lat, lon);
        // Unlike the string fields, the bitmap is put under "pic" without a check.
        params.put("pic", picture);
        sendRequest(STATUSES + "upload.json", params, "POST", listener);
    }

    private WeiboParameters statusParams(String status, String lat, String lon) {
        WeiboParameters params = new WeiboParameters(appKey);
        params.put("status", status);
        putIfSet(params, "lat", lat);
        // Longitude goes under the key "long".
        putIfSet(params, "long", lon);
        return params;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so both mean the key is not sent.
     */
    private static void putIfSet(WeiboParameters params, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            params.put(key, value);
        }
    }
}

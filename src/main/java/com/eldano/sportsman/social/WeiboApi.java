/*
 * Builds a users/show request for one uid with the app key and sends it through the inherited
 * sendRequest. The reply goes to the caller's listener, and ShareItem.parse can turn its body into
 * a profile.
 */
package com.eldano.sportsman.social;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;

/**
 * Weibo's users/show: the profile of one user.
 */
public class WeiboApi extends WeiboApiBase {

    public WeiboApi(Context context, String appKey, Oauth2AccessToken accessToken) {
        super(context, appKey, accessToken);
    }

    /**
     * The uid is sent as a long under "uid" in a GET.
     */
    public void requestUserInfo(long uid, RequestListener listener) {
        WeiboParameters parameters = new WeiboParameters(appKey);
        parameters.put("uid", uid);
        sendRequest("https://api.weibo.com/2/users/show.json", parameters, "GET", listener);
    }
}

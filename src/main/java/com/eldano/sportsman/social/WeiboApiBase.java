/*
 * Base for Weibo open API calls. It holds the context, app key and OAuth token, and gives
 * subclasses one method that adds the token to the parameters and runs the request asynchronously
 * through the SDK runner, with the result going to a listener.
 */
package com.eldano.sportsman.social;

import android.content.Context;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;
import com.sina.weibo.sdk.utils.LogUtil;

public abstract class WeiboApiBase {
    private static final String logTag = WeiboApiBase.class.getName();
    protected Context context;
    protected String appKey;
    protected Oauth2AccessToken accessToken;

    public WeiboApiBase(Context context, String appKey, Oauth2AccessToken accessToken) {
        this.context = context;
        this.appKey = appKey;
        this.accessToken = accessToken;
    }

    protected void sendRequest(String url, WeiboParameters parameters, String httpMethod,
                               RequestListener listener) {
        // A missing token, URL, parameters, method or listener only logs and returns, so the
        // listener is never called in that case.
        if (null == accessToken || TextUtils.isEmpty(url) || null == parameters
                || TextUtils.isEmpty(httpMethod) || null == listener) {
            LogUtil.e(logTag, "Argument error!");
            return;
        }

        // The token is written into the caller's parameters object, so that object is changed by
        // this call.
        parameters.put("access_token", accessToken.getToken());
        com.sina.weibo.sdk.net.AsyncWeiboRunner weiboRequest = new com.sina.weibo.sdk.net.AsyncWeiboRunner(context);
        weiboRequest.requestAsync(url, parameters, httpMethod, listener);
    }
}

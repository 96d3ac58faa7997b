/*
 * Requests one page of a Weibo user's mutual friends as an asynchronous GET, using the base class
 * to add the token.
 */
package com.eldano.sportsman.social;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;

public class WeiboFriendsRequest extends WeiboApiBase {

    public WeiboFriendsRequest(Context context, String appKey, Oauth2AccessToken accessToken) {
        super(context, appKey, accessToken);
    }

    /**
     * Page numbering and page size are passed straight to the API; the response or error arrives
     * on listener.
     */
    public void requestBilateralFriends(long uid, int count, int page, RequestListener listener) {
        WeiboParameters parameters = buildParameters(uid, count);
        parameters.put("page", page);

        sendRequest("https://api.weibo.com/2/friendships/friends/bilateral.json", parameters,
                "GET", listener);
    }

    /**
     * The parameters object is built with the app key and the paging fields; the access token is
     * added later by sendRequest.
     */
    private WeiboParameters buildParameters(long uid, int count) {
        WeiboParameters parameters = new WeiboParameters(appKey);
        parameters.put("uid", uid);
        parameters.put("count", count);
        return parameters;
    }
}

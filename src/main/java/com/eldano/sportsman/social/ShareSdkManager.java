/*
 * Holds the QQ, Weibo and WeChat SDK entry objects and reports share events to Umeng analytics.
 * Each SDK object is created the first time its string platform id is requested, then kept in a
 * field, so later callers get the same instance. The credentials constructor instead builds the QQ
 * object up front and restores a saved session onto it. Share reports map a numeric platform code
 * to an Umeng media type and tag it with the current user's ids from the application.
 */
package com.eldano.sportsman.social;

import android.content.Context;

import com.eldano.sportsman.MyApplication;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.social.UMPlatformData;

public class ShareSdkManager {

    private Context context;
    private Tencent tencent;
    private AuthInfo authInfo;
    boolean registered;
    private IWXAPI wxApi;

    public ShareSdkManager(Context context) {
        this.context = context;
    }

    /**
     * Only platform id "4" (QQ) is set up here; for any other id, the SDK objects are left for
     * getSdkInstance to create.
     */
    public ShareSdkManager(String thirdPartId, Context context,
                           LoginCredentials credentials) {
        this.context = context;
        if ("4".equals(thirdPartId)) {
            tencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
            tencent.setOpenId(credentials.openId);
            // Turns the absolute expiry into the seconds remaining, e.g. expireTime = now +
            // 7,200,000 ms gives 7200, passed as "7200"; an already expired token gives a negative
            // value.
            long leftTime = (credentials.expireTime - System.currentTimeMillis()) / 1000;
            tencent.setAccessToken(credentials.accessToken, String.valueOf(leftTime));
        }
    }

    // Platform: 0 QQ, 1 QZone, 2 Weibo, 3 WeChat friends, 4 WeChat moments
    public void reportShareEvent(int event) {
        UMPlatformData umPlatformData = null;
        switch (event) {
            case 0:
                umPlatformData = new UMPlatformData(UMPlatformData.UMedia.TENCENT_QQ, "user_id");
                break;
            case 1:
                umPlatformData = new UMPlatformData(UMPlatformData.UMedia.TENCENT_QZONE, "user_id");
                break;
            case 2:
                umPlatformData = new UMPlatformData(UMPlatformData.UMedia.SINA_WEIBO, "user_id");
                break;
            case 3:
                umPlatformData = new UMPlatformData(UMPlatformData.UMedia.WEIXIN_FRIENDS, "user_id");
                break;
            case 4:
                umPlatformData = new UMPlatformData(UMPlatformData.UMedia.WEIXIN_CIRCLE, "user_id");
                break;
        }
        // The ids are read from the application singleton each time an event is reported, so they
        // reflect whoever is logged in then.
        umPlatformData.setWeiboId(MyApplication.getInstance().getLoginUserId());
        umPlatformData.setName(MyApplication.getInstance().getUserInfoId());
        MobclickAgent.onSocialEvent(context, umPlatformData);
    }

    /**
     * Returns the SDK object for a platform id: "4" gives the Tencent instance, "2" the Weibo
     * AuthInfo, "3" the WeChat API, and any other id gives null. Callers must cast the result to
     * the matching type.
     */
    public Object getSdkInstance(String thirdPartId) {
        if ("4".equals(thirdPartId)) {
            // Checking and creating under the instance lock means concurrent first calls for QQ
            // end up with one Tencent object.
            synchronized (this) {
                if (null == tencent) {
                    tencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
                }
            }
            return tencent;
        }

        if ("2".equals(thirdPartId)) {
            if (authInfo == null) {
                authInfo = new AuthInfo(context, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
                        "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write," +
                                "statuses_to_me_read,follow_app_official_microblog,invitation_write");
            }
            return authInfo;
        }

        if ("3".equals(thirdPartId)) {
            if (wxApi == null) {
                wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
                registered = wxApi.registerApp("YOUR_WECHAT_APP_ID");
            }
            // If registration failed before, it is retried on each request until registerApp
            // reports success.
            if (!registered) {
                registered = wxApi.registerApp("YOUR_WECHAT_APP_ID");
            }
            return wxApi;
        }

        return null;
    }
}

// Stand-in for Umeng's UMPlatformData: the share platform and user reported with a social event (not kept).
package com.umeng.analytics.social;

public class UMPlatformData {
    public enum UMedia {
        TENCENT_QQ, TENCENT_QZONE, SINA_WEIBO, WEIXIN_FRIENDS, WEIXIN_CIRCLE
    }

    public UMPlatformData(UMedia media, String usid) {
    }

    public void setWeiboId(String weiboId) {
    }

    public void setName(String name) {
    }
}

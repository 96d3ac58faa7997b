package com.eldano.sportsman.social;

import com.eldano.sportsman.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A third-party user: a Weibo friend to invite, or the profile that prefills FillDataActivity.
 * gender is "m" or "f" as Weibo gives it.
 */
public class ShareItem {
    public String userId;
    public String name;
    public String gender;
    public String avatar;

    /** A Weibo users/show answer; null when it is not JSON. */
    public static ShareItem parse(String weiboUserJson) {
        try {
            return fromJson(new JSONObject(weiboUserJson));
        } catch (JSONException e) {
            Logger.reportError(e);
            return null;
        }
    }

    /** One Weibo user object: idstr, screen_name, gender, avatar_large. */
    public static ShareItem fromJson(JSONObject user) {
        ShareItem item = new ShareItem();
        item.userId = user.optString("idstr");
        item.name = user.optString("screen_name");
        item.gender = user.optString("gender");
        item.avatar = user.optString("avatar_large");
        return item;
    }
}

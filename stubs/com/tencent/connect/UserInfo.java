// Stand-in for the QQ SDK's UserInfo: answers get_user_info with the profile a run has set (setProfile).
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    private static volatile String nickname = "";
    private static volatile String gender = "";
    private static volatile String figureUrl = "";

    private final QQToken token;

    /** The profile every signed-in user-info call answers with (gender as QQ gives it: "男" or "女"). */
    public static void setProfile(String nickname, String gender, String figureUrl) {
        UserInfo.nickname = nickname;
        UserInfo.gender = gender;
        UserInfo.figureUrl = figureUrl;
    }

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    /**
     * Nothing is fetched here: the QQ SDK asks QQ's servers for the profile, while this stub posts
     * the set profile, with one picture URL under all five figure keys, to the main thread.
     */
    public void getUserInfo(final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (token == null || token.getOpenId() == null || token.getAccessToken() == null) {
                    listener.onError(new UiError(100030, "no QQ session"));
                    return;
                }
                try {
                    String figure = figureUrl;
                    JSONObject json = new JSONObject()
                            .put("ret", 0)
                            .put("msg", "")
                            .put("nickname", nickname)
                            .put("gender", gender)
                            .put("figureurl", figure)
                            .put("figureurl_1", figure)
                            .put("figureurl_2", figure)
                            .put("figureurl_qq_1", figure)
                            .put("figureurl_qq_2", figure);
                    listener.onComplete(json);
                } catch (JSONException e) {
                    listener.onError(new UiError(-1, e.getMessage()));
                }
            }
        });
    }
}

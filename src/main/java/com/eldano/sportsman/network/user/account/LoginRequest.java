/*
 * Logs a user in at the login endpoint, with headers from UserRegisterRequest that carry no
 * session token. The caller builds the body with buildRegisterBody, which bundles the credentials
 * with device and app details. Once the response has arrived, the caller calls parseUser to turn a
 * 201 JSON reply into a UserSummary.
 */
package com.eldano.sportsman.network.user.account;

import android.os.Build;

import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.network.param.PathSegment;
import com.eldano.sportsman.network.user.UserSummary;
import com.eldano.sportsman.util.Logger;

import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户登录
 */
public class LoginRequest extends UserRegisterRequest {

    public LoginRequest(String baseUri, CountDownLatch signal) {
        super(baseUri, signal);
    }

    @Override
    protected String getPath() {
        return new PathSegment("login", null).toString();
    }

    @Override
    public String buildRegisterBody(String name, String pass, String source)
            throws JSONException {
        JSONObject user = new JSONObject();
        // Expects at least two device entries, phone then identifier. The phone falls back to an
        // empty string so its key is kept, since org.json removes a key put with null.
        String[] info = MyApplication.getInstance().getDeviceInfo();
        String phone = info[0], imei = info[1];
        if (phone == null)
            phone = "";
        String brand = Build.BRAND, model = Build.MODEL, ver = Build.VERSION.RELEASE, app_ver, channel;
        app_ver = MyApplication.getInstance().getAppName();
        channel = MyApplication.getInstance().getUmengChannel();
        String sdk = "Android-21";
        JSONObject devObj = new JSONObject();
        devObj.put("app_version", app_ver).put("brand", brand).put("model", model).put("imei", imei).put("os_version", ver).put("sdk_version", sdk).put("channel", channel);
        user.put("username", name).put("password", pass).put("device", devObj).put("phone", phone).put("source", source);
        return user.toString();
    }

    @Override
    public UserSummary parseUser() {
        // Returns null when the body has no JSON, on any status other than 201, or when a field is
        // missing. In the first case it returns before the status code is recorded.
        UserSummary user = null;
        try {
            JSONObject json;
            if ((json = getResponse().getJson()) == null)
                return null;
            int statusCode = getResponse().getStatusCode();
            setStatusCode(statusCode);
            switch (statusCode) {
                case 201:
                    user = new UserSummary();
                    user.setId(json.getString("session_token"));
                    user.setAvatar(json.getString("id"));
                    user.setVerified(json.getBoolean("is_profile_complete"));
                    user.setName(json.getString("created_at"));
                    break;
                case 400:
                    // A 400 reply only logs the server's message and leaves the result null.
                    Logger.logDebug("Login", json.getString("message"));
                    break;
            }
        } catch (JSONException e) {
            Logger.reportError(e);
        }
        return user;
    }

}

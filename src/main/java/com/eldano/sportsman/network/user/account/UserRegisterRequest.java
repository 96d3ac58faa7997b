/*
 * Registers a new user at the users endpoint and is the base class for the login and guest
 * requests. Callers build the body with buildRegisterBody and send it with the plain headers from
 * getHeaders. Once the response is in, they call parseUser to get a UserSummary, or null.
 */
package com.eldano.sportsman.network.user.account;

import android.os.Build;

import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.network.param.ApiRequest;
import com.eldano.sportsman.network.param.HeaderBuilder;
import com.eldano.sportsman.network.param.PathSegment;
import com.eldano.sportsman.network.user.UserSummary;
import com.eldano.sportsman.util.Logger;

import java.util.concurrent.CountDownLatch;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户注册
 */
public class UserRegisterRequest extends ApiRequest {

    public UserRegisterRequest(String baseUri, CountDownLatch latch) {
        super(baseUri, latch);
    }

    /**
     * Carries no session token; subclasses that need one, such as guest binding, override this
     * method.
     */
    public Header[] getHeaders() {
        HeaderBuilder builder = new HeaderBuilder();
        return builder.build();
    }

    @Override
    protected String getPath() {
        return new PathSegment("users", null).toString();
    }

    public String buildRegisterBody(String name, String pass, String source)
            throws JSONException {
        JSONObject user = new JSONObject();
        // Requires getDeviceInfo to return at least two entries, phone first. The empty-string
        // default keeps the phone key present, because org.json removes a key put with null; a
        // null identifier simply leaves imei out.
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

    public UserSummary parseUser() {
        UserSummary user = null;
        JSONObject json;
        try {
            // With no JSON body, returns null before the status code is recorded. Non-201 statuses
            // and missing fields also yield null. Unlike the login variant, no verified flag is
            // set.
            if ((json = getResponse().getJson()) == null)
                return null;
            int statusCode = getResponse().getStatusCode();
            setStatusCode(statusCode);
            switch (statusCode) {
                case 201:
                    user = new UserSummary();
                    user.setId(json.getString("session_token"));
                    user.setAvatar(json.getString("id"));
                    user.setName(json.getString("created_at"));
                    break;
                case 400:
                    Logger.logDebug("UserReg", json.getString("message"));
                    break;
            }
        } catch (JSONException e) {
            Logger.reportError(e);
        }
        return user;
    }
}

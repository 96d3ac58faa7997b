/*
 * Requests a guest login at the guest endpoint. It reuses the registration request flow and its
 * plain headers, but posts its own body built from the given name, password and source plus
 * details gathered from the device and the application.
 */
package com.eldano.sportsman.network.user.account;

import android.os.Build;

import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.network.param.PathSegment;

import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

public class GuestLoginRequest extends UserRegisterRequest {

    public GuestLoginRequest(String baseUri, CountDownLatch signal) {
        super(baseUri, signal);
    }

    @Override
    protected String getPath() {
        return new PathSegment("guest", null).toString();
    }

    @Override
    public String buildRegisterBody(String name, String pass, String source)
            throws JSONException {
        JSONObject user = new JSONObject();
        // getDeviceInfo must return at least two entries, phone first and then the device
        // identifier. A null phone becomes an empty string so the key stays in the JSON, because
        // org.json drops a key put with null; a null identifier leaves imei out.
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


}

/*
 * Sends the push client id together with device, OS and app details. buildDeviceBody assembles a
 * nested JSON body, getPath addresses the "push"/"clientid" segment, and handleResponse reduces
 * the reply to 200 or 400. handleResponse reads getResponse(), so it belongs after the request
 * completes. It records the real status code before mapping it.
 */
package com.eldano.sportsman.network.push;

import android.os.Build;

import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.network.param.ApiRequest;
import com.eldano.sportsman.network.param.HeaderBuilder;
import com.eldano.sportsman.network.param.PathSegment;
import com.eldano.sportsman.util.Logger;

import java.util.concurrent.CountDownLatch;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PushClientIdRequest extends ApiRequest {

    public PushClientIdRequest(String baseUrl, CountDownLatch latch) {
        super(baseUrl, latch);
    }

    @Override
    protected String getPath() {
        PathSegment first = new PathSegment("push", "clientid");
        return first.toString();
    }

    public String buildDeviceBody(String clientid) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // getDeviceInfo must return at least two elements, because index 1 is read.
        String[] deviceInfo = MyApplication.getInstance().getDeviceInfo();

        String deviceId = deviceInfo[0];
        String deviceImei = deviceInfo[1];

        String deviceBrand = Build.BRAND;
        String deviceModel = Build.MODEL;
        String osVersion = Build.VERSION.RELEASE;
        String appVersion = MyApplication.getInstance().getAppName();
        String channel = MyApplication.getInstance().getUmengChannel();
        String sdkVersion = "Android-21";
        JSONObject deviceParams = new JSONObject();
        // put removes a key whose value is null, so a null channel or IMEI leaves that key out of
        // the device object instead of sending null.
        deviceParams
                .put("app_version", appVersion)
                .put("brand", deviceBrand)
                .put("model", deviceModel)
                .put("imei", deviceImei)
                .put("os_version", osVersion)
                .put("sdk_version", sdkVersion)
                .put("channel", channel);

        // The resulting shape is {"device":{...},"push_clientid":clientid}, and a null clientid
        // drops that key.
        jsonObject.put("device", deviceParams)
                .put("push_clientid", clientid);
        return jsonObject.toString();
    }

    public Integer handleResponse() {
        try {
            int statusCode = getResponse().getStatusCode();
            setStatusCode(statusCode);

            // 201 maps to 200. Every other code, including 400, returns 400. Only a 400 with a
            // JSON body logs its message, and a missing "message" key is reported as a
            // JSONException.
            switch (statusCode) {
                case 201:
                    //same as 200
                    return 200;
                case 400:
                    if (getResponse().getJson() == null) {
                        break;
                    }
                    String message = getResponse().getJson().getString(
                            "message");
                    Logger.logDebug("PutClientId", message);
                    break;
            }
        } catch (JSONException e) {

            Logger.reportError(e);
        }
        return 400;
    }

    public Header[] getHeaders() {
        HeaderBuilder builder = new HeaderBuilder();
        return builder.addSessionToken(getSessionToken()).build();
    }

}

/*
 * Sends the user's settings object to the server's "settings" path, wrapped under a single
 * "settings" key, with the session token as the only header. putSettings reduces the reply's
 * status to 200 for 201 Created and to 400 for any other code.
 */
package com.eldano.sportsman.network.feedback;

import com.eldano.sportsman.network.param.ApiRequest;
import com.eldano.sportsman.network.param.HeaderBuilder;
import com.eldano.sportsman.network.param.PathSegment;
import com.eldano.sportsman.util.Logger;

import java.net.HttpURLConnection;
import java.util.concurrent.CountDownLatch;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingsPut extends ApiRequest {
    public SettingsPut(String serverUrl, CountDownLatch countDownLatch) {
        super(serverUrl, countDownLatch);
    }

    @Override
    protected String getPath() {
        return new PathSegment("settings", null).toString();
    }

    /**
     * The caller's object is nested as it is: for example, {"units":1} becomes
     * {"settings":{"units":1}}. A null argument drops the key, so the body is {}.
     */
    public String buildBody(JSONObject jsonObject) throws JSONException {
        return new JSONObject().put("settings", jsonObject).toString();
    }

    /**
     * 201 maps to 200, and all other codes keep the default 400. A 400 that has a JSON body logs
     * its "message". If "message" is missing, a JSONException is reported and 400 is still
     * returned.
     */
    public Integer putSettings() {
        Integer result = HttpURLConnection.HTTP_BAD_REQUEST;

        try {
            int code = getResponse().getStatusCode();
            setStatusCode(code);
            switch (code) {
                case HttpURLConnection.HTTP_CREATED:
                    result = HttpURLConnection.HTTP_OK;
                    break;
                case HttpURLConnection.HTTP_BAD_REQUEST:
                    if (getResponse().getJson() == null) {
                        break;
                    }
                    Logger.logDebug("PutSetting", getResponse().getJson().getString("message"));
                    break;
            }
        } catch (JSONException e) {
            Logger.reportError(e);
        }

        return result;
    }

    public Header[] buildHeaders() {
        return new HeaderBuilder()
                .addSessionToken(getSessionToken())
                .build();
    }
}

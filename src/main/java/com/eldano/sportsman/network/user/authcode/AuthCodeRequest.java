/*
 * Checks a verification code by calling a path built from authcode and the given code.
 * verifyAuthCode then reduces the reply to 200 for a correct code or 400 for anything else; no
 * session token is sent.
 */
package com.eldano.sportsman.network.user.authcode;

import com.eldano.sportsman.network.param.ApiRequest;
import com.eldano.sportsman.network.param.HeaderBuilder;
import com.eldano.sportsman.network.param.PathSegment;
import com.eldano.sportsman.util.Logger;

import java.util.concurrent.CountDownLatch;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AuthCodeRequest extends ApiRequest {
    private String authCode;

    public AuthCodeRequest(String baseUri, CountDownLatch signal, String code) {
        super(baseUri, signal);
        authCode = code;
    }

    @Override
    protected String getPath() {
        return new PathSegment("authcode", authCode).toString();
    }

    /**
     * 返回值：200=验证码正确，400=无响应或验证码输入错误
     */
    public Integer verifyAuthCode() {
        JSONObject result;
        try {
            // A missing JSON body returns 400 without the status being recorded.
            if ((result = super.getResponse().getJson()) == null) {
                return 400;
            }
            int statusCode = super.getResponse().getStatusCode();

            setStatusCode(statusCode);

            // Success here is a 200, not the 201 that the other requests expect. A 401 logs the
            // server message, and any other status or a JSON error also ends in 400.
            switch (statusCode) {
                case 200:
                    return 200;
                case 401:
                    Logger.logDebug("AuthCode", result.getString("message"));
                    return 400;
            }

        } catch (JSONException e) {
            Logger.reportError(e);
        }
        return 400;
    }

    public Header[] getHeaders() {
        HeaderBuilder builder = new HeaderBuilder();
        return builder.build();
    }
}

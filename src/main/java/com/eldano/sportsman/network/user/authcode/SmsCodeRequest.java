/*
 * Asks the server to send an SMS verification code. The path links a purpose segment after the
 * authcode segment, the body from buildSourceJson carries the code under source, and verifySmsCode
 * interprets the reply. The headers carry no session token.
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

public class SmsCodeRequest extends ApiRequest {
    private String authCode;
    private String purpose;

    public SmsCodeRequest(String baseUri, CountDownLatch latch, String code, String purpose) {
        super(baseUri, latch);
        this.authCode = code;
        this.purpose = purpose;
    }

    @Override
    protected String getPath() {
        // setNext chains the purpose after the authcode segment, so the resulting path holds both
        // parts in that order.
        PathSegment s1 = new PathSegment("authcode", authCode);
        s1.setNext(new PathSegment(purpose, null));
        return s1.toString();
    }

    public String buildSourceJson(String code) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("source", code);
        return json.toString();
    }

    /**
     * 获取短信验证码：null = 无响应 , 200 = 已发送验证码 , 400 = 请求出错
     */
    public Integer verifySmsCode() {
        JSONObject result;
        Integer statusCode;
        try {
            // A null return here, unlike the 400 below, is the no-response case, and the status is
            // left unrecorded.
            if ((result = super.getResponse().getJson()) == null) return null;
            statusCode = getResponse().getStatusCode();
            setStatusCode(statusCode);

            // A 201 maps to 200, and a 400 logs the server message before falling through.
            switch (statusCode) {
                case 201:
                    return 200;
                case 400:
                    Logger.logDebug("GetSmsCode", result.getString("message"));
                    break;
            }
        } catch (JSONException e) {
            Logger.reportError(e);
        }
        return 400;//401 goes here
    }

    public Header[] getHeaders() {
        HeaderBuilder builder = new HeaderBuilder();
        return builder.build();
    }

}

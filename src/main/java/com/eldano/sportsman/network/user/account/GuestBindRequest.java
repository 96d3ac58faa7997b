/*
 * Sends the guest-bind call: it reuses the login body and response parsing inherited from
 * LoginRequest, changing only the endpoint path and adding the current session token as a header,
 * so a session must already exist.
 */
package com.eldano.sportsman.network.user.account;

import com.eldano.sportsman.network.param.HeaderBuilder;
import com.eldano.sportsman.network.param.PathSegment;

import java.util.concurrent.CountDownLatch;

import org.apache.http.Header;

public class GuestBindRequest extends LoginRequest {
    public GuestBindRequest(String baseUri, CountDownLatch signal) {
        super(baseUri, signal);
    }

    @Override
    protected String getPath() {
        return new PathSegment("guest", "bind").toString();
    }

    @Override
    public Header[] getHeaders() {
        HeaderBuilder builder = new HeaderBuilder();
        builder.addSessionToken(super.getSessionToken());
        return builder.build();
    }
}

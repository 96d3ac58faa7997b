/*
 * Base for API requests: it holds the base URL, an ETag and a JsonResponseHandler built around the
 * caller's latch, and subclasses supply the path.
 */
package com.eldano.sportsman.network.param;

import com.eldano.sportsman.MyApplication;

import java.util.concurrent.CountDownLatch;

public abstract class ApiRequest {

    private String baseUrl;
    private JsonResponseHandler response;
    /**
     * Set by subclasses from the handler's status when they parse; zero until then.
     */
    private int statusCode;
    private String etag;

    protected abstract String getPath();

    public ApiRequest(String url, CountDownLatch latch) {
        this.baseUrl = url;
        this.response = new JsonResponseHandler(latch);
    }

    /**
     * Joins the base URL, the subclass path and an optional query: with base B, path
     * /discovery/events and query ?page=2 the result is B/discovery/events?page=2.
     */
    public String buildUrl(QueryParam qp) {
        StringBuilder builder = new StringBuilder(baseUrl);
        builder.append(getPath());

        if (qp != null) {
            builder.append(qp.toString());
        }

        return builder.toString();
    }

    public int getStatusCode() {
        return statusCode;
    }

    protected void setStatusCode(int code) {
        this.statusCode = code;
    }

    public JsonResponseHandler getResponse() {
        return response;
    }

    /**
     * Read from the application on each call, so a changed token is picked up by the next header
     * build.
     */
    public String getSessionToken() {
        return MyApplication.getInstance().getSessionToken();
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }

    public String getEtag() {
        return etag;
    }
}

/*
 * Builds HTTP header arrays that always start with a JSON content type, an API key and connection
 * close, followed by any session token or ETag added through chained calls.
 */
package com.eldano.sportsman.network.param;

import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

public class HeaderBuilder {
    private ArrayList headers = null;

    public HeaderBuilder() {
        headers = new ArrayList();
        headers.add(new BasicHeader("Content-Type", "application/json"));
        headers.add(new BasicHeader("X-REST-API-Key", "YOUR_REST_API_KEY"));
        headers.add(new BasicHeader("connection", "close"));
    }

    public HeaderBuilder addSessionToken(String token) {
        headers.add(new BasicHeader("X-Session-Token", token));
        return this;
    }

    public HeaderBuilder addEtag(String etag) {
        headers.add(new BasicHeader("ETag", etag));
        return this;
    }

    /**
     * Single use: the list is cleared and dropped here, so any add or build on the same builder
     * afterwards throws NullPointerException. Headers keep the order in which they were added.
     */
    public Header[] build() {
        Header[] arrays = new Header[headers.size()];
        headers.toArray(arrays);
        headers.clear();
        headers = null;

        return arrays;
    }
}

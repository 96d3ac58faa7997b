package com.eldano.sportsman.network;

import java.io.InputStream;

import org.apache.http.Header;

/**
 * Receives the outcome of one FetchTask: setHeaders then onResponse for every HTTP answer, or
 * onFailure when none arrives.
 */
public interface ResponseListener {
    void onFailure(int statusCode, String statusLine);

    void onResponse(int statusCode, InputStream responseBody);

    void setHeaders(Header[] headers);

    void parseResponse(int statusCode, InputStream responseBody, String message);
}

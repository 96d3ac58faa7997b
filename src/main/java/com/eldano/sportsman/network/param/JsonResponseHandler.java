/*
 * Receives the HTTP response for one request, reads the body into a JSONObject and records the
 * status code and headers for the request to read later. parseResponse is the single path for
 * onResponse and for direct calls. It counts the latch down once when it finishes, whether the
 * body was missing, parsed or failed, so a thread waiting on the latch can then read getJson and
 * getStatusCode. After a failed parse json keeps its earlier value, which is null for a new
 * handler.
 */
package com.eldano.sportsman.network.param;

import com.eldano.sportsman.util.Logger;
import com.eldano.sportsman.network.ResponseListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.util.concurrent.CountDownLatch;

import org.apache.http.Header;
import org.json.JSONObject;

public final class JsonResponseHandler implements ResponseListener {
    private Header[] headers;
    private JSONObject json;
    /**
     * May be null, in which case completion is not signalled.
     */
    private CountDownLatch latch;
    private int statusCode;

    public JsonResponseHandler(CountDownLatch latch) {
        this.latch = latch;
    }

    public JSONObject getJson() {
        return this.json;
    }

    /**
     * Case-insensitive name match returning the first hit. Returns null when no headers were
     * set or none match.
     */
    public String getHeaderValue(String name) {
        if (this.headers != null) {
            for (Header header : this.headers) {
                if (name.equalsIgnoreCase(header.getName())) {
                    return header.getValue();
                }
            }
        }

        return null;
    }

    @Override
    public void onFailure(int statusCode, String statusLine) {
        if(latch != null) {
            latch.countDown();
        }
    }

    public int getStatusCode() {
        return this.statusCode;
    }

    @Override
    public void onResponse(int statusCode, InputStream responseBody) {
        // No message is passed, so a timeout is reported with its own exception text.
        this.parseResponse(statusCode, responseBody, null);
    }

    @Override
    public void setHeaders(Header[] headers) {
        this.headers = headers;
    }

    @Override
    public void parseResponse(int statusCode, InputStream responseBody, String message) {
        this.statusCode = statusCode;
        if (responseBody == null) {
            onFailure(statusCode, "response is null!");
            return;
        }

        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(responseBody), 8192);
            StringBuilder content = new StringBuilder();
            // Line breaks are dropped between lines; outside strings they are only whitespace to
            // the JSON parser.
            while (true) {
                String line = reader.readLine();
                if (line == null) break;

                content.append(line);
            }

            String jsonString = content.toString();
            Logger.log("json", jsonString);
            json = new JSONObject(jsonString);
            // For error responses the body's error code replaces the HTTP status, except 1000
            if(statusCode >= 400) {
                // Example: HTTP 400 with error_code 1203 leaves statusCode 1203; with error_code
                // 1000 or no error_code it stays 400.
                int errorCode = json.optInt("error_code", statusCode);
                if(errorCode != 1000) {
                    this.statusCode = errorCode;
                }
            }
        } catch (SocketTimeoutException e) {
            if (message == null) {
                Logger.reportError(e);
            } else {
                // Example: message "load" with status 504 is reported as a timeout whose text is
                // "load code:504".
                StringBuilder builder = new StringBuilder(message);
                builder.append(" code:").append(statusCode);
                Logger.reportError(new SocketTimeoutException(builder.toString()));
            }
        } catch (Exception e) {
            Logger.reportError(e);
        } finally {
            // Runs after json and statusCode are assigned, so once the latch opens those values
            // are visible to the waiting thread.
            if(latch != null) {
                latch.countDown();
            }
            if(reader != null) {
                try {
                    // Closing the reader also closes the response stream.
                    reader.close();
                } catch (IOException e) {
                    Logger.reportError(e);
                }
            }
        }
    }
}

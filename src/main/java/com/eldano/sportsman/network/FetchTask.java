/*
 * Performs one HTTP exchange with HttpURLConnection and reports it to a ResponseListener. Run and
 * abort may race on different threads. The done flag, claimed with compareAndSet, lets only the
 * first of them deliver an outcome, and the connection field lets abort disconnect a request
 * already in flight. Statuses of 400 and above still count as an answer and reach onResponse with
 * the error stream.
 */
package com.eldano.sportsman.network;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

/**
 * One request of ApiConnector, run on its background pool. It ends in exactly one of
 * setHeaders + onResponse or onFailure, also when aborted, so a thread waiting on the listener's
 * latch always resumes.
 */
public class FetchTask implements Runnable {
    private final String url;
    private final Header[] headers;
    private final String body;
    private final HttpMethod method;
    private final ResponseListener listener;
    private final AtomicBoolean done = new AtomicBoolean();
    /**
     * This field is volatile so that abort, on another thread, sees the connection that run
     * opened.
     */
    private volatile HttpURLConnection connection;

    FetchTask(String url, Header[] headers, String body, HttpMethod method, ResponseListener listener) {
        this.url = url;
        this.headers = headers;
        this.body = body;
        this.method = method;
        this.listener = listener;
    }

    @Override
    public void run() {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            connection = conn;
            // An abort that arrived before the connection was published is caught here, so nothing
            // is sent. The finally block still disconnects.
            if (done.get()) {
                return;
            }
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setRequestMethod(method.verb());
            if (headers != null) {
                for (Header header : headers) {
                    conn.setRequestProperty(header.getName(), header.getValue());
                }
            }
            if (body != null) {
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            int status = conn.getResponseCode();
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            // Done is claimed before the listener is called, so a later abort or IOException
            // cannot add an onFailure after this answer.
            if (done.compareAndSet(false, true)) {
                listener.setHeaders(responseHeaders(conn));
                // The stream is usable only inside onResponse, because the finally block
                // disconnects once it returns. A length of 0 gives null, while an unknown length
                // (-1) still passes the stream.
                listener.onResponse(status, conn.getContentLength() == 0 ? null : in);
            }
        } catch (IOException e) {
            // When abort's disconnect makes a blocked call throw, fail does nothing here, since
            // abort already claimed done.
            fail(String.valueOf(e));
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** Drops the request; the listener hears onFailure unless its answer has already come. */
    public void abort() {
        fail("aborted");
        HttpURLConnection conn = connection;
        if (conn != null) {
            conn.disconnect();
        }
    }

    private void fail(String message) {
        if (done.compareAndSet(false, true)) {
            listener.onFailure(0, message);
        }
    }

    private static Header[] responseHeaders(HttpURLConnection conn) {
        List<Header> list = new ArrayList<Header>();
        for (Map.Entry<String, List<String>> field : conn.getHeaderFields().entrySet()) {
            // HttpURLConnection reports the status line under a null key, so it is left out of the
            // headers.
            if (field.getKey() != null) {
                for (String value : field.getValue()) {
                    list.add(new BasicHeader(field.getKey(), value));
                }
            }
        }
        return list.toArray(new Header[list.size()]);
    }
}

package com.eldano.sportsman.network;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;

import org.apache.http.Header;

/**
 * Sends requests with HttpURLConnection on a shared background pool; the answer goes to the
 * request's ResponseListener. Where the system property sportsman.server is set (for example
 * http://127.0.0.1:8731), its scheme, host and port replace those of every URL sent, keeping the
 * path and query; unset, URLs go as written.
 */
public class ApiConnector {
    private static ExecutorService executor;
    private Header[] headers;

    /** The headers of the requests this connector sends. */
    public void setHeaders(Header[] headers) {
        this.headers = headers;
    }

    /** Starts the request in the background; body null sends none. */
    public FetchTask newFetchTask(String url, String body, HttpMethod method, ResponseListener listener) {
        FetchTask task = new FetchTask(serverUrl(url), headers, body, method, listener);
        executor().execute(task);
        return task;
    }

    /** Stops the pool; the next request starts a new one. */
    public static synchronized void shutdown() {
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    private static synchronized ExecutorService executor() {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        return executor;
    }

    static String serverUrl(String url) {
        String server = System.getProperty("sportsman.server");
        if (server == null || server.length() == 0) {
            return url;
        }
        return url.replaceFirst("^\\w+://[^/?#]*", Matcher.quoteReplacement(server.replaceFirst("/+$", "")));
    }
}

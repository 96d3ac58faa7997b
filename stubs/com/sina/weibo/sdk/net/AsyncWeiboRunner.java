// Stand-in for the Weibo SDK's AsyncWeiboRunner: stands in for api.weibo.com. It keeps every request
// (getRequests) and answers it with the JSON a run has set for the URL's ending (setAnswer), else "{}".
package com.sina.weibo.sdk.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AsyncWeiboRunner {
    /** One request as the app sent it. */
    public static final class Request {
        public final String url;
        public final String httpMethod;
        public final WeiboParameters params;

        Request(String url, String httpMethod, WeiboParameters params) {
            this.url = url;
            this.httpMethod = httpMethod;
            this.params = params;
        }
    }

    private static final List<Request> requests = new CopyOnWriteArrayList<>();
    private static final Map<String, String> answers = new ConcurrentHashMap<>();

    public AsyncWeiboRunner(Context context) {
    }

    /** The body every later request whose URL ends with urlEnding is answered with. */
    public static void setAnswer(String urlEnding, String json) {
        answers.put(urlEnding, json);
    }

    /** Every request since the last reset, oldest first. */
    public static List<Request> getRequests() {
        return new ArrayList<>(requests);
    }

    public static void reset() {
        requests.clear();
        answers.clear();
    }

    public void requestAsync(String url, WeiboParameters params, String httpMethod, final RequestListener listener) {
        requests.add(new Request(url, httpMethod, params));
        String body = "{}";
        for (Map.Entry<String, String> answer : answers.entrySet()) {
            if (url != null && url.endsWith(answer.getKey())) {
                body = answer.getValue();
            }
        }
        final String response = body;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(response);
            }
        });
    }
}

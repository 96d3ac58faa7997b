/*
 * Adds a comment to a feed. buildCommentBody serialises a CommentDraft to JSON, getPath joins the
 * feed's segment with a bare "comments" segment, and handleResponse extracts the new comment's id.
 * handleResponse reads getResponse(), so it is only meaningful after the request has completed.
 */
package com.eldano.sportsman.network.feed;

import java.util.concurrent.CountDownLatch;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import com.eldano.sportsman.network.param.ApiRequest;
import com.eldano.sportsman.network.param.HeaderBuilder;
import com.eldano.sportsman.network.param.PathSegment;
import com.eldano.sportsman.util.Logger;

public final class CreateCommentRequest extends ApiRequest {

    private String feedId;

    public CreateCommentRequest(String baseUrl, CountDownLatch latch, String feedId) {
        super(baseUrl, latch);
        this.feedId = feedId;
    }

    @Override
    protected String getPath() {
        PathSegment head = new PathSegment("feeds", feedId);
        head.setNext(new PathSegment("comments", null));
        return head.toString();
    }

    public String buildCommentBody(CommentDraft draft) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // org.json's put removes a key whose value is null, so a draft with no toUser produces
        // only {"content":"..."}.
        jsonObject.put("content", draft.getContent()).put("to_user", draft.getToUser());
        return jsonObject.toString();
    }

    public String handleResponse() {
        String newId = null;
        try {
            JSONObject response = getResponse().getJson();
            // The status code is recorded only when the body parsed as JSON. A reply without JSON
            // never reaches setStatusCode and returns null.
            if (response != null) {
                int statusCode = getResponse().getStatusCode();
                setStatusCode(statusCode);
                switch (statusCode) {
                    // A 201 yields the "id" string. A 201 body without "id" reports the
                    // JSONException and returns null, as does any code other than 201.
                    case 201:
                        newId = response.getString("id");
                        break;
                    case 400:
                        Logger.logDebug("CreateComment", response.getString("message"));
                        break;
                }
            }
        } catch (JSONException e) {
            Logger.reportError(e);
        }
        return newId;
    }

    public Header[] getHeaders() {
        HeaderBuilder builder = new HeaderBuilder();
        return builder.addSessionToken(getSessionToken()).build();
    }

}

/*
 * Describes the delete call for one record id on one day, sending only the session token as a
 * header, and reports the HTTP status once the call has answered.
 */
package com.eldano.sportsman.network.history;

import com.eldano.sportsman.network.param.ApiRequest;
import com.eldano.sportsman.network.param.HeaderBuilder;
import com.eldano.sportsman.network.param.PathSegment;

import java.util.concurrent.CountDownLatch;

import org.apache.http.Header;

/**
 * Deletes one item's records of a day: DELETE records/{id}/{yyyyMMdd}.
 */
public final class DeleteRecordRequest extends ApiRequest {

    private String recordId;
    private String date;

    public DeleteRecordRequest(String url, CountDownLatch latch, String recordId, String date) {
        super(url, latch);
        this.recordId = recordId;
        this.date = date;
    }

    public Header[] getHeaders() {
        return new HeaderBuilder().addSessionToken(getSessionToken()).build();
    }

    @Override
    protected String getPath() {
        // Record id and date become consecutive segments: records/{recordId}/{date}.
        PathSegment path = new PathSegment("records", recordId);
        path.setNext(new PathSegment(date, null));
        return path.toString();
    }

    /** The HTTP status; 200 when deleted. */
    public Integer getResultCode() {
        // There is no body to parse; the status is stored and returned unchanged, so callers
        // compare it against 200 themselves.
        setStatusCode(getResponse().getStatusCode());
        return getStatusCode();
    }
}

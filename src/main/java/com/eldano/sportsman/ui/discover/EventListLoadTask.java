/*
 * Background task that fetches up to 50 events in one request and hands them to
 * EventListFragment's adapter. backgroundWork blocks until the latch given to EventsRequest is
 * counted down, then callback delivers the parsed sections.
 */
package com.eldano.sportsman.ui.discover;

import android.util.SparseArray;

import com.cocosw.query.CocoTask;
import com.eldano.sportsman.network.ApiConnector;
import com.eldano.sportsman.network.HttpMethod;
import com.eldano.sportsman.network.discovery.EventsRequest;
import com.eldano.sportsman.network.param.QueryParam;

import java.util.concurrent.CountDownLatch;

class EventListLoadTask extends CocoTask {
    final EventListFragment fragment;

    EventListLoadTask(EventListFragment fragment) {
        this.fragment = fragment;
    }

    public SparseArray fetchEvents() throws InterruptedException {
        // The request gets this latch, and the await without a timeout blocks the background
        // thread until the latch is released.
        CountDownLatch latch = new CountDownLatch(1);
        ApiConnector ac = new ApiConnector();
        EventsRequest ereq = new EventsRequest("https://api.app.example:443/v1", latch);
        // No stored etag is read here, unlike HeaderLoadTask and UserLoadTask.
        ereq.setEtag("");
        ac.setHeaders(ereq.buildHeaders());
        // The query parameters form a linked chain: the first uses "?" and the rest "&", which
        // gives offset, limit and lastid in that order.
        QueryParam qp = new QueryParam("offset", "0", "?");
        QueryParam qp1 =  new QueryParam("limit", "50", "&");
        QueryParam qp2 = new QueryParam("lastid", "0", "&");
        qp1.setNext(qp2);
        qp.setNext(qp1);
        ac.newFetchTask(ereq.buildUrl(qp), null, HttpMethod.HttpGet, ereq.getResponse());
        latch.await();
        return ereq.fetchEvents();
    }

    public void deliver(SparseArray result) {
        // Delivery is skipped once the fragment has no activity, and a null result leaves the list
        // unchanged.
        if (fragment.getActivity() != null) {
            if (result != null)
                fragment.adapter.setSections(result);
        }
    }

    @Override
    public Object backgroundWork() throws InterruptedException {
        return fetchEvents();
    }

    @Override
    public void callback(Object result) {
        deliver((SparseArray) result);
    }
}

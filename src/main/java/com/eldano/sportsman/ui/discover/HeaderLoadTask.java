/*
 * Fetches the two events shown in the discovery header. When the result has exactly two entries,
 * it binds them through DiscoverFragment.bindSpecials. It sends the etag stored under "etagevent",
 * and on a 200 response it stores the new ETag there and saves the response json as user value
 * "revent".
 */
package com.eldano.sportsman.ui.discover;

import android.util.SparseArray;

import com.cocosw.query.CocoTask;
import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.network.ApiConnector;
import com.eldano.sportsman.network.HttpMethod;
import com.eldano.sportsman.network.discovery.EventsRequest;
import com.eldano.sportsman.network.param.QueryParam;

import java.util.concurrent.CountDownLatch;

class HeaderLoadTask extends CocoTask {
    final DiscoverFragment fragment;

    HeaderLoadTask(DiscoverFragment fragment) {
        this.fragment = fragment;
    }

    public SparseArray fetch() throws InterruptedException {
        CountDownLatch latch = new CountDownLatch(1);
        ApiConnector ac = new ApiConnector();
        EventsRequest ereq = new EventsRequest("https://api.app.example:443/v1", latch);
        ereq.setEtag(MyApplication.getInstance().getPrefValue("etagevent"));
        ac.setHeaders(ereq.buildHeaders());
        QueryParam qp = new QueryParam("offset", "0", "?");
        // A limit of 2 matches the two header sections that bindSpecials fills.
        QueryParam qp1 = new QueryParam("limit", "2", "&");
        QueryParam qp2 = new QueryParam("lastid", "0", "&");
        qp1.setNext(qp2);
        qp.setNext(qp1);
        ac.newFetchTask(ereq.buildUrl(qp), null, HttpMethod.HttpGet, ereq.getResponse());
        // No timeout: the background thread waits until the request releases the latch.
        latch.await();
        SparseArray result = ereq.fetchEvents();
        // Only a 200 response updates the stored etag and json. Any other status keeps the
        // previous ones, while the parsed result is still returned.
        if (ereq.getStatusCode() == 200) {
            String etag = ereq.getResponse().getHeaderValue("ETag");
            MyApplication.getInstance().putPrefValue("etagevent", etag);
            MyApplication.getInstance().putUserValue("revent", ereq.json);
        }
        return result;
    }

    public void deliver(SparseArray result) {
        // Delivery is skipped when the fragment is detached or has no activity. A result of any
        // size other than two leaves the header as bound from the cache.
        if (!fragment.isDetached() && fragment.getActivity() != null)
            if (result != null && result.size() == 2) {
                fragment.bindSpecials(result);
            }
    }

    @Override
    public Object backgroundWork() throws InterruptedException {
        return fetch();
    }

    @Override
    public void callback(Object result) {
        deliver((SparseArray) result);
    }
}

/*
 * Fetches six users for the header banners and passes them to DiscoverFragment.bindBanners while
 * the fragment is attached and has an activity. It sends the etag stored under "etagduser", and on
 * a 200 response it saves the new ETag there and the response json as user value "ruser".
 */
package com.eldano.sportsman.ui.discover;

import android.util.SparseArray;

import com.cocosw.query.CocoTask;
import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.network.ApiConnector;
import com.eldano.sportsman.network.HttpMethod;
import com.eldano.sportsman.network.discovery.UsersRequest;
import com.eldano.sportsman.network.param.QueryParam;

import java.util.concurrent.CountDownLatch;

class UserLoadTask extends CocoTask {
    final DiscoverFragment fragment;

    UserLoadTask(DiscoverFragment fragment) {
        this.fragment = fragment;
    }

    public SparseArray fetchUsers() throws InterruptedException {
        CountDownLatch latch = new CountDownLatch(1);
        ApiConnector ac = new ApiConnector();
        UsersRequest ureq = new UsersRequest("https://api.app.example:443/v1", latch);
        ureq.setEtag(MyApplication.getInstance().getPrefValue("etagduser"));
        ac.setHeaders(ureq.buildHeaders());
        QueryParam qp = new QueryParam("offset", "0", "?");
        // A limit of 6 matches the six banner slots; bindBanners ignores results with fewer than
        // six entries.
        QueryParam qp1 = new QueryParam("limit", "6", "&");
        QueryParam qp2 = new QueryParam("lastid", "0", "&");
        qp1.setNext(qp2);
        qp.setNext(qp1);
        ac.newFetchTask(ureq.buildUrl(qp), null, HttpMethod.HttpGet, ureq.getResponse());
        // Unlike the feed tasks, this waits with no timeout until the request releases the latch.
        latch.await();
        SparseArray result = ureq.fetchUsers();
        // Other statuses leave the stored etag and json unchanged, but the parsed result is still
        // returned for delivery.
        if (ureq.getStatusCode() == 200) {
            String etag = ureq.getResponse().getHeaderValue("ETag");
            MyApplication.getInstance().putPrefValue("etagduser", etag);
            MyApplication.getInstance().putUserValue("ruser", ureq.json);
        }
        return result;
    }

    public void deliverUsers(SparseArray result) {
        if (!fragment.isDetached() && fragment.getActivity() != null) {
            // A null result keeps the banners that were bound from DiscoveryCache.
            if (result != null) {
                fragment.bindBanners(result);
            }
        }
    }

    @Override
    public Object backgroundWork() throws InterruptedException {
        return fetchUsers();
    }

    @Override
    public void callback(Object result) {
        deliverUsers((SparseArray) result);
    }
}

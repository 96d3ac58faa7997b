/*
 * Background task that fetches the recent-tags list shown before any search. backgroundWork blocks
 * on a latch until the response has been handled, then reads the parsed tags from the API object.
 * callback passes the result to onResult, which fills the adapter and caches the list only while
 * the fragment is still attached. cancel aborts the in-flight request before the base cancel.
 */
package com.eldano.sportsman.ui.photo;

import com.cocosw.query.CocoTask;
import com.eldano.sportsman.network.ApiConnector;
import com.eldano.sportsman.network.FetchTask;
import com.eldano.sportsman.network.HttpMethod;
import com.eldano.sportsman.network.tag.RecentTags;

import java.util.List;
import java.util.concurrent.CountDownLatch;

class TagLoadTask extends CocoTask
{

    TagLoadTask(SelectTagFragment selecttagfragment)
    {
        fragment = selecttagfragment;
    }

    public void onResult(List result)
    {
        super.callback(result);
        // The result can arrive after the screen has closed, so the UI is touched only while an
        // activity is attached.
        if(!fragment.isDetached() && fragment.getActivity() != null)
            if(result != null) {
                fragment.adapter.setTags(result);
                // Cached so the text watcher can restore this list when the search field is
                // cleared.
                fragment.defaultTags = result;
            }
    }

    @Override
    public Object backgroundWork()
            throws InterruptedException
    {
        return fetchDefaultTags();
    }

    @Override
    public void callback(Object result)
    {
        onResult((List)result);
    }

    @Override
    public void cancel()
    {
        if(request != null)
        {
            request.abort();
            // Nulled so a second cancel does not abort the same request again.
            request = null;
        }
        super.cancel();
    }

    public List fetchDefaultTags()
            throws InterruptedException
    {
        // The latch of count one is handed to RecentTags, and await below blocks this worker
        // thread until it reaches zero.
        final CountDownLatch latch = new CountDownLatch(1);
        final ApiConnector ac = new ApiConnector();
        RecentTags api = new RecentTags("https://api.service.example:443/v1", latch);
        ac.setHeaders(api.buildHeaders());
        // Kept in a field so cancel() can abort it while this thread waits on the latch.
        request = ac.newFetchTask(api.buildUrl(null), null, HttpMethod.HttpGet, api.getResponse());
        // wait until the response has been handled
        latch.await();
        return api.queryRecentTags();
    }

    final SelectTagFragment fragment;
    private FetchTask request;
}

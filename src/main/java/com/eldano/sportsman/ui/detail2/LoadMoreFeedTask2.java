/*
 * Fetches the next page of the followed-feed list off the main thread and appends it to the owning
 * FollowFragment. backgroundWork blocks on a one-count latch until the GetFeedListRequest response
 * arrives. callback then hands the list to handleResult, which moves the fragment's offset/lastId
 * cursor or sets reachedEnd, appends the items and closes the list's load-more footer.
 */
package com.eldano.sportsman.ui.detail2;

import com.cocosw.query.CocoTask;
import com.eldano.sportsman.network.ApiConnector;
import com.eldano.sportsman.network.HttpMethod;
import com.eldano.sportsman.network.feed.FeedBack;
import com.eldano.sportsman.network.feed.GetFeedListRequest;
import com.eldano.sportsman.network.param.QueryParam;
import com.eldano.sportsman.util.Logger;

import java.util.List;
import java.util.concurrent.CountDownLatch;

class LoadMoreFeedTask2 extends CocoTask {
	final FollowFragment fragment;
	
    LoadMoreFeedTask2(FollowFragment followFragment) {
        fragment = followFragment;
    }
    
	@Override
	public Object backgroundWork() throws InterruptedException {
		return fetchMoreFeeds();
	}

	@Override
	public void callback(Object obj) {
		handleResult((List)obj);
	}
	
    public void handleResult(List result) {
    	// super.callback runs first so the base task completes even when the fragment has gone.
    	// The early return for a detached fragment or a null activity also skips finishLoadMore.
    	super.callback(result);
    	try {
    		if(fragment.isDetached() || fragment.getActivity() == null)
        		return;
       	 	if (result != null) {
       		 if (fragment.adapter != null) {
       			if (result.size() > 0) {
	       			 // The last item becomes the cursor: its createdAt and feedId go out as offset
	       			 // and lastid on the next fetchMoreFeeds call.
	       			 FeedBack fb = (FeedBack)result.get(result.size() -1);
	       			fragment.offset = fb.createdAt;
	       			fragment.lastId = fb.feedId;
       			} else {
       				// An empty page means there is nothing further to load. A null result skips
       				// the adapter entirely but still closes the footer below.
       				fragment.reachedEnd = true;
       			}
	       		 
       			 fragment.adapter.appendFeeds(result);
       		 }
       		
	        } 
	        
       	 	fragment.listView.finishLoadMore();
    	} catch(Exception e) {
    		Logger.reportError(e);
    	}
    }

	public List fetchMoreFeeds() throws InterruptedException {
		CountDownLatch latch = new CountDownLatch(1);

        ApiConnector connection = new ApiConnector();
        GetFeedListRequest request = new GetFeedListRequest("https://backend.example:443/v1", latch, true);
        connection.setHeaders(request.getHeaders());
        // The chained parameters build
        // "?offset=<fragment.offset>&limit=15&lastid=<fragment.lastId>" from the cursor left by
        // the previous page.
        QueryParam queryParam = new QueryParam("offset", fragment.offset, "?");
        QueryParam queryParam1 = new QueryParam("limit", "15", "&");
        queryParam1.setNext(new QueryParam("lastid", fragment.lastId, "&") );
       
        queryParam.setNext(queryParam1);
        String url = request.buildUrl(queryParam);
        connection.newFetchTask(url, null, HttpMethod.HttpGet, request.getResponse());
		// Blocks the background thread until the request counts the latch down.
		latch.await();
		return request.getFeeds();
	}
	
}

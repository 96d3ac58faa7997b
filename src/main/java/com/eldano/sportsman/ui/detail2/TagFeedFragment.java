/*
 * Lists the feeds for one tag, given by the name and type arguments, paging through a
 * TagFeedLoadTask that reports back through onItemsLoaded. initViews sets up an empty adapter and
 * starts offset and lastId at "0". onResume starts the first load while offset is still "0", and
 * onLoadMore starts further loads until an empty result sets reachedEnd.
 */
package com.eldano.sportsman.ui.detail2;

import android.os.Bundle;
import android.view.View;

import com.eldano.sportsman.R;
import com.eldano.sportsman.network.feed.FeedBack;
import com.eldano.sportsman.ui.BaseFragment;
import com.eldano.sportsman.ui.detail.base.FeedAdapter;
import com.eldano.sportsman.util.Logger;
import com.eldano.sportsman.widget.LoadMoreListView;
import com.eldano.sportsman.widget.LoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class TagFeedFragment extends BaseFragment implements FeedListCallback, LoadMoreListener {

    LoadMoreListView listView;
    FeedAdapter adapter;
    String offset;
    String lastId;
    boolean reachedEnd;
    String tagName;
    int tagType;
    private TagFeedLoadTask loadTask;

    @Override
    public int getLayoutId() {
        return R.layout.activity_feeds;
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        listView = (LoadMoreListView) rootView.findViewById(android.R.id.list);
        List<FeedBack> feeds = new ArrayList<FeedBack>();
        adapter = new FeedAdapter(context, feeds, query);
        listView.setAdapter(adapter);
        listView.setOnLoadMoreListener(this);
        offset = "0";
        lastId = "0";
        reachedEnd = false;
        Bundle bundle = getArguments();
        // getArguments must have been set, or this line throws a NullPointerException.
        tagName = bundle.getString("name");
        tagType = bundle.getInt("type");
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only when nothing has been received yet and no task exists. An empty first result
        // leaves offset at "0", so each resume tries again.
        if ("0".equals(offset) && loadTask == null) {
            loadTask = new TagFeedLoadTask(this);
            query.task(loadTask);
        }
    }

    @Override
    public void onDestroy() {
        listView.releaseFooter();
        super.onDestroy();
    }

    @Override
    public void onItemsLoaded(List result) {
        // The finished task is cancelled and cleared, so onLoadMore and onResume can start a new
        // one.
        if (loadTask != null) {
            loadTask.cancel();
            loadTask = null;
        }
        try {
            List<FeedBack> feeds = (List<FeedBack>) result;
            if (result != null) {
                // The cursor moves to the last item; an empty result sets reachedEnd, which
                // onLoadMore and isLoadMoreDisabled then use.
                if (feeds.size() > 0) {
                    FeedBack feed = feeds.get(feeds.size() - 1);
                    offset = feed.createdAt;
                    lastId = feed.feedId;
                    reachedEnd = false;
                } else {
                    reachedEnd = true;
                }
                adapter.updateFeeds(feeds);
            }
        } catch (Exception e) {
            Logger.reportError(e);
        }
    }

    @Override
    public void onLoadMore() {
        try {
            if (reachedEnd) {
                listView.finishLoadMore();
            } else {

                if (loadTask == null || !loadTask.isRunning()) {
                    loadTask = new TagFeedLoadTask(this);
                    query.task(loadTask);
                }
            }
        } catch (Exception e) {
            Logger.reportError(e);
        }
    }

    @Override
    public boolean isLoadMoreDisabled() {
        return reachedEnd;
    }

    @Override
    protected String getPageName() {
        return "TagFeedFragment";
    }

}

package com.eldano.sportsman.ui.discover;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.R;
import com.eldano.sportsman.data.FeedsContract;
import com.eldano.sportsman.network.OssClientBase;
import com.eldano.sportsman.network.model.Banner;
import com.eldano.sportsman.network.discovery.DiscoveryCache;
import com.eldano.sportsman.network.discovery.Event;
import com.eldano.sportsman.network.discovery.EventInfo;
import com.eldano.sportsman.network.discovery.Feed;
import com.eldano.sportsman.ui.BaseFragment;
import com.eldano.sportsman.ui.activity.ContainerActivity;
import com.eldano.sportsman.ui.activity.UserInfoActivity;
import com.eldano.sportsman.ui.detail.DetailFragment;
import com.eldano.sportsman.ui.detail2.Refreshable;
import com.eldano.sportsman.ui.feed.FeedGridAdapter;
import com.eldano.sportsman.ui.feed.FeedRecyclerAdapter;
import com.eldano.sportsman.util.Logger;
import com.eldano.sportsman.util.image.ImageLoader;
import com.eldano.sportsman.widget.LoadMoreListView;
import com.eldano.sportsman.widget.LoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Discover tab: a header with six user banners and two events, and a paged feed grid. The grid
 * shows cached rows first, then the network's first page.
 */
public class DiscoverFragment extends BaseFragment implements
        LoaderCallbacks, SwipeRefreshLayout.OnRefreshListener, Refreshable, LoadMoreListener {
    SwipeRefreshLayout refreshLayout;
    LoadMoreListView listView;
    FeedGridAdapter feedAdapter;

    private DiscoveryCache discoveryCache;
    private static int[] feedImageIds = {
            R.id.iv_feed0, R.id.iv_feed1,
            R.id.iv_feed2, R.id.iv_feed3, R.id.iv_feed4, R.id.iv_feed5};
    private View headerView;
    protected String offset, lastId;
    protected boolean noMoreData;
    private DisplayImageOptions imageOptions;
    private HeaderLoadTask headerTask;
    private FeedLoadTask feedTask;
    private UserLoadTask userTask;
    MoreFeedLoadTask loadMoreTask;

    /**
     * The callbacks are raw-typed, so the cursor is cast here. Loader 3 is the only loader this
     * fragment creates.
     */
    @Override
    public void onLoadFinished(Loader arg0, Object arg1) {
        loadCachedFeeds((Loader<Cursor>) arg0, (Cursor) arg1);
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // Reads the cached first page: rows with status 0, newest first. The projection order
        // date, id, photo matches the column indices read in loadCachedFeeds.
        Uri uri = FeedsContract.CONTENT_URI;
        String where = "status=?";
        String[] projection = {"date", "id", "photo"};
        String sortOrder = "date DESC";
        return new CursorLoader(context, uri, projection, where, new String[] { String.valueOf(0) }, sortOrder);
    }

    @Override
    public void onLoaderReset(Loader arg0) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_discovery;
    }

    @Override
    protected String getPageName() {
        return "DiscoverFragment2";
    }

    @Override
    protected void initViews(View v, Bundle state) throws JSONException {
        refreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
        refreshLayout.setColorSchemeResources(R.color.color1,
                R.color.color2, R.color.color3, R.color.color4);

        listView = (LoadMoreListView) v.findViewById(android.R.id.list);
        headerView = LayoutInflater.from(context).inflate(R.layout.header_discovery, null);
        listView.addHeaderView(headerView);
        feedAdapter = new FeedGridAdapter(context, new ArrayList<Feed>(0));
        listView.setAdapter(feedAdapter);

        refreshLayout.setOnRefreshListener(this);
        listView.setOnLoadMoreListener(this);

        imageOptions = MyApplication.getInstance().getAppHelper().getDisplayOptions(2);

        // Paging cursors start at "0", the same values the first-page requests send.
        offset = "0";
        lastId = "0";
        noMoreData = false;

        discoveryCache = new DiscoveryCache();

        headerView.findViewById(R.id.ll_challenge_link).setOnClickListener(this);
        // Binds whatever DiscoveryCache already holds, so the header is filled before the network
        // tasks return.
        bindBanners(discoveryCache.getUsers());
        bindSpecials(discoveryCache.getEvents());

        // Restarting an existing loader 3 gives a recreated view a fresh cursor instead of the old
        // result.
        if (getLoaderManager().getLoader(3) == null) {
            getLoaderManager().initLoader(3, null, this);
        } else {
            getLoaderManager().restartLoader(3, null, this);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only banners and events are fetched here. The feed fetch starts from loadCachedFeeds
        // once the cached rows are in.
        headerTask = new HeaderLoadTask(this);
        userTask = new UserLoadTask(this);
        query.task(userTask);
        query.task(headerTask);
    }

    /**
     * Needs at least six entries, one per slot in feedImageIds; fewer leaves the banners
     * unchanged. Slot 0 gets the full image and slots 1 to 5 the 320x320 variant. Each tag holds
     * the banner id that onClick opens.
     */
    final void bindBanners(SparseArray data) {
        if (data == null || data.size() < 6) {
            return;
        }
        Banner bigBanner = (Banner) data.get(0);
        ImageView f1 = (ImageView) headerView.findViewById(feedImageIds[0]);
        ImageLoader.getInstance().displayImage(OssClientBase.ossHttpUrl(bigBanner.image, "feeds"), f1, imageOptions);
        f1.setTag(bigBanner.id);
        f1.setOnClickListener(this);

        Banner banner;
        ImageView f;
        for (int index = 1; index < 6; index++) {
            banner = (Banner) data.get(index);
            f = (ImageView) headerView.findViewById(feedImageIds[index]);
            ImageLoader.getInstance().displayImage(
                    OssClientBase.ossHttpUrlWithSuffix(banner.image, "@!320x320", "feeds"),
                    f, imageOptions);
            f.setTag(banner.id);
            f.setOnClickListener(this);
        }
    }

    /**
     * Reads entries 0 and 1 and fills the first and second topic rows in the header.
     */
    final void bindSpecials(SparseArray data) {
        if (data == null) {
            return;
        }
        Event event0 = (Event) data.get(0);
        final EventInfo topic = event0.info;
        TextView topicView = (TextView) headerView.findViewById(R.id.tv_topic);
        ImageView topicThumb = (ImageView) headerView.findViewById(R.id.iv_topic);
        topicView.setText(topic.name);
        topicView.setOnClickListener(new TopicClickListener(this, topic));
        ImageLoader.getInstance().displayImage(OssClientBase.ossHttpUrl(topic.cover, "feeds"), topicThumb);
        bindRecycler(event0.feeds, R.id.recycler_feeds0);

        Event event1 = (Event) data.get(1);
        final EventInfo topic1 = event1.info;
        TextView topicView1 = (TextView) headerView.findViewById(R.id.tv_topic1);
        ImageView topicThumb1 = (ImageView) headerView.findViewById(R.id.iv_topic1);
        topicView1.setText(topic1.name);
        topicView1.setOnClickListener(new SecondTopicClickListener(this, topic1));
        ImageLoader.getInstance().displayImage(OssClientBase.ossHttpUrl(topic1.cover, "feeds"), topicThumb1);
        bindRecycler(event1.feeds, R.id.recycler_feeds1);
    }

    /**
     * The first call creates the adapter and attaches the item listener. Later calls only swap the
     * feeds, so refreshes keep the existing adapter.
     */
    private void bindRecycler(List feeds, int id) {
        RecyclerView recyclerView = (RecyclerView) headerView.findViewById(id);
        if (recyclerView.getAdapter() == null) {
            FeedRecyclerAdapter adapter = new FeedRecyclerAdapter(context, feeds);
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new FeedClickListener(this));
        } else {
            ((FeedRecyclerAdapter) recyclerView.getAdapter()).setFeeds(feeds);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_feed0:
            case R.id.iv_feed1:
            case R.id.iv_feed2:
            case R.id.iv_feed3:
            case R.id.iv_feed4:
            case R.id.iv_feed5: {
                // The tag is the banner id set in bindBanners, passed on as the user id.
                String uid = (String) v.getTag();
                Intent intent = new Intent(context.getApplicationContext(), UserInfoActivity.class);
                intent.putExtra("fragmentname", DetailFragment.class.getName());
                intent.putExtra("id", uid);
                context.startActivity(intent);
                break;
            }
            case R.id.ll_challenge_link: {
                Intent intent = new Intent(context.getApplicationContext(), ContainerActivity.class);
                intent.putExtra("fragmentname", EventListFragment.class.getName());
                context.startActivity(intent);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads the feed grid, banners and events together. Each starts a new
        // task object.
        feedTask = new FeedLoadTask(this);
        userTask = new UserLoadTask(this);
        headerTask = new HeaderLoadTask(this);
        query.task(feedTask);
        query.task(userTask);
        query.task(headerTask);
    }

    @Override
    public void onDestroy() {
        // The footer is released before the base class tears the view down.
        listView.releaseFooter();
        feedTask = null;
        userTask = null;
        headerTask = null;
        loadMoreTask = null;
        discoveryCache = null;
        super.onDestroy();
    }

    @Override
    public void scrollToTopAndRefresh() {
        listView.setSelectionFromTop(0, 0);
        // Skips a second refresh while the spinner shows one is already running.
        if (!refreshLayout.isRefreshing()) {
            onRefresh();
        }
    }

    /**
     * Turns cached rows into feeds. Example: if the last row has date 1400000000 and id "abc", the
     * next load-more sends offset=1400000000 and lastid=abc.
     */
    public void loadCachedFeeds(Loader<Cursor> loader, Cursor cursor) {
        try {
            List<Feed> res = new ArrayList<Feed>();
            if (cursor != null && cursor.moveToFirst()) {
                Feed f;
                do {
                    f = new Feed();
                    f.createdAt = String.valueOf(cursor.getLong(0));
                    f.id = cursor.getString(1);
                    f.photo = cursor.getString(2);
                    res.add(f);
                } while (cursor.moveToNext());
            }
            // An empty cache keeps the "0" cursors and the empty grid.
            if (res.size() > 0) {
                Feed last = res.get(res.size() - 1);
                offset = last.createdAt;
                lastId = last.id;
                feedAdapter.setFeeds(res);
            }
            // The network refresh runs whether or not the cache had rows.
            feedTask = new FeedLoadTask(this);
            query.task(feedTask);
        } catch (Exception e) {
            Logger.reportError(e);
        } finally {
            // Destroying the loader in finally stops later cache rewrites in FeedLoadTask from
            // calling back here again.
            getLoaderManager().destroyLoader(3);
        }
    }

    @Override
    public void onLoadMore() {
        try {
            if (noMoreData) {
                listView.finishLoadMore();
            } else {
                // A pending first-page load would replace the list with setFeeds after more pages
                // were appended, so it is cancelled.
                if (feedTask != null) {
                    feedTask.cancel();
                    feedTask = null;
                }
                // Only one load-more runs at a time. MoreFeedLoadTask clears this field when it
                // delivers.
                if (loadMoreTask == null) {
                    loadMoreTask = new MoreFeedLoadTask(this);
                    query.task(loadMoreTask);
                }
            }
        } catch (Exception e) {
            Logger.reportError(e);
        }
    }

    @Override
    public boolean isLoadMoreDisabled() {
        return noMoreData;
    }
}

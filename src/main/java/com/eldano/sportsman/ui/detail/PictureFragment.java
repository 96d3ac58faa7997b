/*
 * Shows a user's photo feeds as a paged grid. For the logged-in user it first reads cached rows
 * with status 2 through CursorLoader 7, shows them, then starts a refresh task. For any other user
 * it starts a refresh task against an empty adapter. PictureFeedTask writes lastDate, lastId and
 * noMoreData back here. Load-more asks for the next page while noMoreData is false, and
 * pull-to-refresh cancels any running task and reloads the first page, which saveFeeds caches for
 * the own user.
 */
package com.eldano.sportsman.ui.detail;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.View;
import android.widget.TextView;

import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.R;
import com.eldano.sportsman.data.FeedsContract;
import com.eldano.sportsman.network.user.Myfeed;
import com.eldano.sportsman.ui.BaseFragment;
import com.eldano.sportsman.ui.feed2.FeedGridAdapter;
import com.eldano.sportsman.util.Logger;
import com.eldano.sportsman.widget.LoadMoreListView;
import com.eldano.sportsman.widget.LoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class PictureFragment extends BaseFragment implements LoaderCallbacks, OnRefreshListener, LoadMoreListener {
    private TextView emptyView;
    /**
     * Package-private because PictureFeedTask finishes its load-more footer and fills the adapter
     * directly.
     */
    LoadMoreListView listView;
    FeedGridAdapter feedAdapter;
    @Override
    public void onLoadFinished(Loader loader, Object data) {
        loadFromCursor(loader, (Cursor) data);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_picture;
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {

        listView = (LoadMoreListView) rootView.findViewById(android.R.id.list);
        emptyView = (TextView) rootView.findViewById(android.R.id.empty);
        // Prompt text shown by the list's empty view when there are no feeds.
        emptyView.setText("发张照片，\n记录自己运动的美好瞬间");
        listView.setEmptyView(emptyView);

        // Paging restarts from "0" each time views are initialized.
        lastDate = "0";
        lastId = "0";
        noMoreData = false;

        userId = getArguments().getString("userid");

        if (MyApplication.getInstance().isUserId(userId)) {
            // Loader 7 is created on first use and restarted when it already exists, so the cache
            // is reread on each initialization.
            if (getLoaderManager().getLoader(7) == null) {
                this.getLoaderManager().initLoader(7,
                        null, this);
            } else {
                this.getLoaderManager().restartLoader(
                        7, null, this);
            }
        } else {
            // Other users have no cache, so the first page is fetched straight from the network
            // into an empty adapter.
            feedTask = new PictureFeedTask(this);
            feedTask.refresh = true;
            query.task(feedTask);
            final List<Myfeed> feeds = new ArrayList<>(0);
            feedAdapter = new FeedGridAdapter(context, feeds);
            listView.setAdapter(feedAdapter);
            listView.setOnLoadMoreListener(this);
        }
    }

    String userId;
    private PictureFeedTask feedTask;
    String lastDate;
    String lastId;
    boolean noMoreData;

    @Override
    public void onLoadMore() {
        try {
            // After an empty page only the footer is closed. Otherwise a new task starts only when
            // none is running, so repeated scroll events do not fetch the same page twice.
            if (noMoreData) {
                listView.finishLoadMore();
            } else {
                if (feedTask == null || !feedTask.isRunning()) {
                    feedTask = new PictureFeedTask(this);
                    query.task(feedTask);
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

    @Override
    public void onLoaderReset(final Loader loader) {

    }

    // Replaces the cached photo feeds of the current user
    final void saveFeeds(final List<Myfeed> feeds) {
        // Only the logged-in user's feeds are cached; for other users this does nothing.
        if (MyApplication.getInstance().isUserId(userId)) {
            ContentResolver cr = context.getContentResolver();
            // All rows with status 2 are deleted before the insert, so the cache holds only the
            // latest first page.
            String where = "status=?";
            String[] params = new String[1];
            params[0] = String.valueOf(2);
            cr.delete(FeedsContract.CONTENT_URI, where,
                    params);
            int i = 0;
            Myfeed feed;
            ContentValues[] values = new ContentValues[feeds.size()];
            for (; i < values.length; i++) {
                feed = feeds.get(i);
                ContentValues value = new ContentValues();

                value.put("id", feed.getId());
                value.put("photo", feed.getPhoto());
                value.put("date", Long.valueOf(feed.getDate()));
                // Status 2 marks the rows that onCreateLoader reads back as the cache.
                value.put("status", Integer.valueOf(2));
                values[i] = value;

            }
            cr.bulkInsert(FeedsContract.CONTENT_URI, values);
        }
    }

    @Override
    public void onDestroy() {

        // Releases the load-more footer before the base class tears down.
        listView.releaseFooter();
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // Clearing noMoreData re-enables load-more. Cancelling the running task keeps an older
        // page from landing after the reload.
        noMoreData = false;
        if (feedTask != null) {
            feedTask.cancel();
        }
        feedTask = new PictureFeedTask(this);
        feedTask.refresh = true;
        query.task(feedTask);
    }

    @Override
    public Loader onCreateLoader(final int id, final Bundle args) {
        Loader loader = null;
        try {
            Uri baseUri = FeedsContract.CONTENT_URI;
            final String selection = "status=?";
            final String[] selectionsArgs = {
                    String.valueOf(2)
            };
            final String[] projection = {
                    "date",
                    "id",
                    "photo"
            };


            final String sortOrder = "date DESC";
            loader = new CursorLoader(context, baseUri,
                    projection, selection, selectionsArgs,
                    sortOrder);

        } catch (Exception e) {
            Logger.reportError(e);
        }
        return loader;
    }



    /**
     * Builds Myfeed objects with id, photo and the date as a string. The last row, the oldest,
     * becomes the paging cursor when any rows exist.
     */
    public void loadFromCursor(Loader loader,final Cursor cursor){
        try {
            final List<Myfeed> feeds = new ArrayList<Myfeed>();
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    feeds.add(new Myfeed(cursor.getString(1), cursor.getString(2),
                            String.valueOf(cursor.getLong(0))));
                } while (cursor.moveToNext());
            }
            if (feeds.size() > 0) {
                Myfeed feed = feeds.get(feeds.size() - 1);
                lastDate = feed.getDate();
                lastId = feed.getId();
            }

            // The first cursor load creates the adapter and starts a refresh that replaces the
            // cache from the network. Later loads only swap the adapter's data.
            if (feedAdapter == null) {
                feedTask = new PictureFeedTask(this);
                feedTask.refresh = true;
                query.task(feedTask);
                feedAdapter = new FeedGridAdapter(context,
                        feeds);

            } else {
                feedAdapter.setFeeds(feeds);

            }
            listView.setAdapter(feedAdapter);
            listView.setOnLoadMoreListener(this);

        } catch (Exception e) {
            Logger.reportError(e);
        }

        // After this, changes written by saveFeeds trigger no further callbacks until initViews
        // initializes loader 7 again.
        getLoaderManager().destroyLoader(7);
    }

    @Override
    protected String getPageName() {
        return "PictureFragment";
    }
}

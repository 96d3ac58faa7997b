/*
 * Shows the recommended-feed list with pull-to-refresh and paging. At view setup a CursorLoader
 * reads the locally cached rows. onFeedCursorLoaded turns them into FeedBack objects and shows
 * them, and on the first load it starts a RecommendRefreshTask, which fetches the first page,
 * caches it through cacheFeeds and replaces the adapter's contents. Scrolling to the bottom starts
 * a LoadMoreFeedTask that appends later pages. offset, lastId and reachedEnd form the paging
 * cursor that these tasks read and advance, and a load-more cancels any pending refresh.
 */
package com.eldano.sportsman.ui.detail2;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.View;

import com.eldano.sportsman.R;
import com.eldano.sportsman.data.FeedsContract;
import com.eldano.sportsman.network.feed.FeedBack;
import com.eldano.sportsman.network.feed.LikeInfo;
import com.eldano.sportsman.network.feed.TagInfo;
import com.eldano.sportsman.ui.BaseFragment;
import com.eldano.sportsman.ui.detail.base.FeedAdapter;
import com.eldano.sportsman.util.Logger;
import com.eldano.sportsman.widget.LoadMoreListView;
import com.eldano.sportsman.widget.LoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendFragment extends BaseFragment implements
        LoaderManager.LoaderCallbacks<Cursor>, OnRefreshListener, Refreshable,
        LoadMoreListener {

    protected LoadMoreListView listView;

    protected FeedAdapter adapter;

    
    protected SwipeRefreshLayout refreshLayout;
    /**
     * offset and lastId hold the createdAt and feedId of the last shown item and are sent as the
     * next page's cursor; initViews starts both at "0".
     */
    protected String offset;
    protected String lastId;
    /**
     * Set when a load-more page comes back empty and cleared by a refresh.
     */
    protected boolean reachedEnd;
    private RecommendRefreshTask refreshTask;
    private LoadMoreFeedTask loadMoreTask;

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        onFeedCursorLoaded(loader, data);
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_list;
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        listView = (LoadMoreListView) rootView.findViewById(android.R.id.list);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh);
        refreshLayout.setOnRefreshListener(this);
        listView.setOnLoadMoreListener(this);
        refreshLayout.setColorSchemeResources(R.color.refresh_progress_1,
                R.color.refresh_progress_2, R.color.refresh_progress_3,
                R.color.refresh_progress_4);
        // onFeedCursorLoaded destroys loader 3 after each delivery, so on a rebuilt view it is
        // usually absent and initLoader creates it; restartLoader handles the case where it still
        // exists and makes it query again.
        if (getLoaderManager().getLoader(3) == null) {
            getLoaderManager().initLoader(3, null, this);
        } else {
            getLoaderManager().restartLoader(3, null, this);
        }
        // onFeedCursorLoaded later moves this cursor to the last cached row.
        offset = "0";
        lastId = "0";
        reachedEnd = false;
    }

    

    @Override
    public void onRefresh() {
        // Each refresh replaces refreshTask, so the cancels in onLoadMore and onDestroy reach only
        // the latest one.
        refreshTask = new RecommendRefreshTask(this);
        query.task(refreshTask);
    }

    

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        final Uri uri = FeedsContract.CONTENT_URI;
        // Selects only rows with status 0, the status that cacheFeeds deletes and writes, newest
        // first. The projection order fixes the column indexes used in onFeedCursorLoaded.
        final String where = "status=?";
        final String[] argm = new String[] {String.valueOf(0)};
        final String order = "date DESC";
        final String[] projection = new String[] {
                "date", "id", "likes", "head", "photo", "tags", "userid", "name", "likecount",
                "comments", "description", "islike", "relation", "role"
        };
        return new CursorLoader(context,
                uri, projection, where, argm, order);
    }

    /**
     * Reads every column by index, so the indexes must match the projection in onCreateLoader: 0
     * date, 1 id, 2 likes, 3 head, 4 photo, 5 tags, 6 userid, 7 name, 8 likecount, 9 comments, 10
     * description, 11 islike, 12 relation, 13 role.
     */
    public void onFeedCursorLoaded(Loader<Cursor> loader, Cursor data) {
        try {
            final List<FeedBack> feeds = new ArrayList<FeedBack>();
            if (data != null && data.moveToFirst()) {
                do {
                    FeedBack feed = new FeedBack();
                    feed.createdAt = String.valueOf(data.getLong(0));
                    feed.feedId = data.getString(1);
                    feed.avatar = data.getString(3);
                    feed.photo = data.getString(4);
                    feed.userId = data.getString(6);
                    feed.name = data.getString(7);
                    feed.commentsCount = data.getString(9);
                    feed.description = data.getString(10);
                    feed.likesCount = data.getString(8);
                    // cacheFeeds stores islike from a Boolean, and it is read back as true only
                    // for the int 1.
                    feed.liked = data.getInt(11) == 1;
                    feed.relation = data.getString(12);
                    feed.role = data.getInt(13);
                    String names = data.getString(5);
                    // Tags and likes are parsed inside one try per row, so malformed JSON drops
                    // only that row and the rest of the cursor still loads.
                    try {
                        if (names != null && names.length() > 0) {
                            JSONArray array = new JSONArray(names);
                            int length = array.length();
                            for (int i = 0; i < length; ++i) {
                                JSONObject tagJsonObject = array.getJSONObject(i);
                                TagInfo tagInfo = new TagInfo();
                                tagInfo.name = tagJsonObject.getString("name");
                                tagInfo.type = tagJsonObject.getInt("type");
                                // A non-numeric x or y throws NumberFormatException. The inner
                                // catch takes it, so only this row is left out.
                                tagInfo.x = Float.valueOf(tagJsonObject.getString(
                                        "x"));
                                tagInfo.y = Float.valueOf(tagJsonObject.getString(
                                        "y"));
                                // direction defaults to "right" and user_id to an empty string,
                                // while name, type, x and y are required and throw JSONException
                                // when absent.
                                tagInfo.direction = tagJsonObject.optString("direction", "right");
                                tagInfo.userId = tagJsonObject.optString("user_id");
                                feed.addTag(tagInfo);
                            }

                        }
                        String likes = data.getString(2);
                        if (likes != null && likes.length() > 0) {
                            JSONArray array = new JSONArray(likes);
                            int length = array.length();
                            for (int i = 0; i < length; ++i) {
                                JSONObject likeJsonObject = array.getJSONObject(i);
                                // A like missing user_id or avatar drops the whole row.
                                LikeInfo likeInfo = new LikeInfo(
                                        likeJsonObject.getString("user_id"),
                                        likeJsonObject.getString("avatar"));
                                feed.addLike(likeInfo);
                            }

                        }
                        feeds.add(feed);
                    } catch (JSONException e) {
                        Logger.reportError(e);
                        // ignore it;
                    } catch (NumberFormatException e) {
                        Logger.reportError(e);
                    }

                } while (data.moveToNext());
            }
            // Because the rows come newest first, the last one is the oldest, and the paging
            // cursor continues from it; an empty cache leaves the cursor at "0".
            if (feeds.size() > 0) {
                FeedBack feed = feeds.get(feeds.size() - 1);
                offset = feed.createdAt;
                lastId = feed.feedId;
            }
            // On the first delivery the adapter is created and a network refresh starts at once;
            // later deliveries replace the adapter's list with the cached one.
            if (adapter == null) {
                refreshTask = new RecommendRefreshTask(this);
                query.task(refreshTask);
                adapter = new FeedAdapter(context, feeds, query);
            } else {
                adapter.updateFeeds(feeds);
            }
            listView.setAdapter(adapter);
            listView.setOnLoadMoreListener(this);
        } catch (Exception ex) {
            Logger.reportError(ex);
        } finally {
            // Runs even after an exception, so later changes to the cache are not delivered again
            // until initViews creates the loader anew.
            getLoaderManager().destroyLoader(3);
        }
    }

    @Override
    public void onDestroy() {
        // RecommendRefreshTask.cancel aborts its network request as well as the task.
        if (refreshTask != null) {
            refreshTask.cancel();
            refreshTask = null;
        }
        adapter = null;
        listView.releaseFooter();
        super.onDestroy();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null && !adapter.isEmpty()) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Replaces the cache: it deletes every status-0 row and then bulk-inserts the given feeds with
     * status 0, which is what onCreateLoader reads. An empty list leaves the cache empty. Only
     * RecommendRefreshTask calls it, so only the first page is cached.
     */
    void cacheFeeds(List<FeedBack> feeds) {
        ContentResolver resolver = context.getContentResolver();
        String status = String.valueOf(0);
        resolver.delete(FeedsContract.CONTENT_URI,
                "status=?",
                new String[] {
                    status
                });
        int size = feeds.size();
        ContentValues[] values = new ContentValues[size];
        for (int i = 0; i < size; ++i) {
            FeedBack feed = feeds.get(i);
            ContentValues value = new ContentValues();
            value.put("id", feed.feedId);
            value.put("likes", feed.likesJson);
            // A null avatar is stored as an empty string, while other null fields are stored as
            // null.
            value.put("head", feed.avatar == null ? "" : feed.avatar);
            value.put("photo", feed.photo);
            value.put("tags", feed.tagsJson);
            value.put("userid", feed.userId);
            value.put("name", feed.name);
            value.put("likecount", feed.getLikesCount());
            value.put("date", Long.valueOf(feed.createdAt));
            value.put("comments", feed.getCommentsCount());
            value.put("description", feed.description);
            value.put("status", Integer.valueOf(0));
            value.put("islike", Boolean.valueOf(feed.liked));
            value.put("relation", feed.relation);
            value.put("role", Integer.valueOf(feed.role));
            values[i] = value;
            // 显著的释放内存
            feed.likesJson = null;
            feed.tagsJson = null;
        }
        resolver.bulkInsert(FeedsContract.CONTENT_URI, values);
    }

    @Override
    protected String getPageName() {
        return "RecommendFragment";
    }

  

    @Override
    public void scrollToTopAndRefresh() {
        // Jumps to the first row, then refreshes unless the indicator shows a refresh already
        // running, so repeated reselects don't start overlapping refreshes.
        listView.setSelectionFromTop(0, 0);
        if (!refreshLayout.isRefreshing()) {
            onRefresh();
        }
    }

    @Override
    public void onLoadMore() {
        try {
            // At the end of the data the footer is closed at once and no request is made.
            if (reachedEnd ) {
                listView.finishLoadMore();
            } else {
                // A pending refresh would replace the list and reset the cursor under the page
                // being loaded, so it is cancelled first.
                if (refreshTask != null) {
                    refreshTask.cancel();
                    refreshTask = null;
                }
                // A new page is requested only when no load-more task is running, so repeated
                // scroll events don't fetch the same offset twice.
                if (loadMoreTask == null || !loadMoreTask.isRunning()) {
                    loadMoreTask = new LoadMoreFeedTask(this);
                    query.task(loadMoreTask);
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
}

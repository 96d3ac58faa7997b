/*
 * Shows the follow feed list, starting from rows cached in the feeds content provider and then
 * refreshing from the network. initViews resets paging state and starts loader 4, whose cursor
 * selects rows with status 1, newest first. onFeedCursorLoaded turns each row into a FeedBack and
 * records the oldest feed as the paging cursor. On the first load it also creates the adapter and
 * starts a RefreshFeedTask, and the loader is destroyed after one delivery. cacheFeeds is the
 * write side of the same cache and must keep the same column names.
 */
package com.eldano.sportsman.ui.detail2;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.eldano.sportsman.R;
import com.eldano.sportsman.data.FeedsContract;
import com.eldano.sportsman.network.feed.FeedBack;
import com.eldano.sportsman.network.feed.LikeInfo;
import com.eldano.sportsman.network.feed.TagInfo;
import com.eldano.sportsman.ui.detail.base.FeedListAdapter;
import com.eldano.sportsman.util.Logger;
import com.eldano.sportsman.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FollowFragment extends RecommendFragment {

	/**
	 * Current refresh task; onLoadMore and onDestroy cancel it through this field.
	 */
	private RefreshFeedTask loadTask;

	/**
	 * Load-more task; a new one starts only when this is null or no longer running.
	 */
	private LoadMoreFeedTask2 loadMoreTask;

	@Override
	protected String getPageName() {
		return "FollowFragment"; //$NON-NLS-1$
	}

	@Override
	protected void initViews(View v, Bundle savedInstanceState) {
		listView = (LoadMoreListView)v.findViewById(android.R.id.list);
		refreshLayout = (SwipeRefreshLayout)v.findViewById(R.id.swipe_container);
		refreshLayout.setOnRefreshListener(this);
		listView.setOnLoadMoreListener(this);

		refreshLayout.setColorSchemeResources(
				R.color.dark_color, R.color.primary_color,
				R.color.light_color, R.color.secondary_color);

		// Paging restarts from offset "0" and lastId "0" each time the views are built;
		// onFeedCursorLoaded then moves both to the oldest cached feed.
		offset = "0"; //$NON-NLS-1$
		lastId = "0"; //$NON-NLS-1$
		reachedEnd = false;

		// initLoader reuses an existing loader without querying again, so an existing one is
		// restarted to read the cache afresh.
		if (getLoaderManager().getLoader(4) == null) {
			getLoaderManager().initLoader(4, null, this);
		} else {
			getLoaderManager().restartLoader(4, null, this);
		}

	}

	@Override
	public void scrollToTopAndRefresh() {
		listView.setSelectionFromTop(0, 0);
		// Skips starting a second refresh while one is already showing.
		if (!refreshLayout.isRefreshing()) {
			onRefresh();
		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		// Tasks are cancelled before super.onDestroy so that a late result does not reach the list
		// after the fragment is gone.
		if (loadTask != null) {
			loadTask.cancel();
			loadTask = null;
		}
		if (loadMoreTask != null) {
			loadMoreTask.cancel();
			loadMoreTask = null;
		}
		listView.releaseFooter();
		super.onDestroy();
	}


	@Override
	public void onResume() {
		super.onResume();
		Intent i = getActivity().getIntent();
		// Removing the extra makes an intent carrying "share" trigger the scroll and refresh only
		// once, not on every resume.
		if (i != null && i.hasExtra("share")) { //$NON-NLS-1$
			i.removeExtra("share"); //$NON-NLS-1$
			listView.setSelectionFromTop(0, 0);
			if (!refreshLayout.isRefreshing()) {
				onRefresh();
			}
		}
	}

	@Override
	public void onRefresh() {
		loadTask = new RefreshFeedTask(this); 
		query.task(loadTask);
	}

	@Override
	public void onLoadMore() {
		try {
			// Once reachedEnd is set, the footer is closed instead of loading another page.
			if (reachedEnd) {
				listView.finishLoadMore();
			} else {
				// A running refresh is cancelled first so that the two tasks do not both update
				// the list and the paging values.
				if (loadTask != null) {
					loadTask.cancel();
					loadTask = null;
				}
				if (loadMoreTask == null || !loadMoreTask.isRunning()) {
					loadMoreTask = new LoadMoreFeedTask2(this);
					query.task(loadMoreTask);
				}
			}
		} catch (Exception e) {
			Logger.reportError(e);
		} 
	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.LoaderManager.LoaderCallbacks#onCreateLoader(int, android.os.Bundle)
	 */
	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		Loader loader = null;
		try {
			// This column order fixes the indexes used in onFeedCursorLoaded (0 date, 1 id, 2
			// likes, 5 tags, 8 likecount, 11 islike, 12 role and so on); reordering it changes
			// what each getter reads.
			loader = new CursorLoader(context, FeedsContract.CONTENT_URI,
					new String[]{"date", "id", "likes", "head", "photo", "tags", "userid", "name", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
							"likecount", "comments", "description", "islike", "role"}, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
					"status=?", //$NON-NLS-1$
					new String[]{String.valueOf(1)}, "date DESC"); //$NON-NLS-1$
		} catch (Exception e) {
			Logger.reportError(e);
		}
		// Null when the CursorLoader could not be built.
		return loader;
	}

	@Override
	public void onFeedCursorLoaded(Loader loader, Cursor cursor) {

		try {
			List<FeedBack> feeds = new ArrayList<FeedBack>();
			if (cursor != null && cursor.moveToFirst()) {
				do {
					FeedBack feed = new FeedBack();
					// Dates are stored as numbers and kept as strings on FeedBack; cacheFeeds
					// parses them back with Long.valueOf.
					feed.createdAt = String.valueOf(cursor.getLong(0));
					feed.feedId = cursor.getString(1);
					feed.avatar = cursor.getString(3);
					feed.photo = cursor.getString(4);
					feed.userId = cursor.getString(6);
					feed.name = cursor.getString(7);
					feed.commentsCount = cursor.getString(9);
					feed.description = cursor.getString(10);
					feed.likesCount = cursor.getString(8);
					feed.liked = cursor.getInt(11) == 1;
					feed.role = cursor.getInt(12);

					// A JSON error in one row's tags or likes drops only that feed; the loop goes
					// on with the next row.
					try {
						String tagStr = cursor.getString(5);
						if (tagStr != null && tagStr.length() > 0) {
							JSONArray tagsArr = new JSONArray(tagStr); 
							int count = tagsArr.length();
							for (int i = 0; i < count; i++) {
								JSONObject tag = tagsArr.getJSONObject(i);
								TagInfo tagInfo = new TagInfo();
								tagInfo.name = tag.getString("name"); //$NON-NLS-1$
								tagInfo.type = tag.getInt("type"); //$NON-NLS-1$
								// x and y are parsed from strings. A non-numeric value throws
								// NumberFormatException, which the catch below takes, so only this
								// feed is left out.
								tagInfo.x = Float.valueOf(tag.getString("x")); //$NON-NLS-1$
								tagInfo.y = Float.valueOf(tag.getString("y")); //$NON-NLS-1$
								// A tag with no direction gets "right".
								tagInfo.direction = tag.optString("direction", "right"); //$NON-NLS-1$ //$NON-NLS-2$
								tagInfo.userId = tag.optString("user_id"); //$NON-NLS-1$
								feed.addTag(tagInfo);
							}
						}

						String likeStr = cursor.getString(2);
						if (likeStr != null && likeStr.length() > 0) {
							JSONArray likesArr = new JSONArray(likeStr);
							int count = likesArr.length();
							for (int i = 0; i < count; i++) {
								JSONObject like = likesArr.getJSONObject(i);
								feed.addLike(new LikeInfo(like.getString("user_id"), like.getString("avatar"))); //$NON-NLS-1$ //$NON-NLS-2$
							}
						}

						feeds.add(feed);
					} catch (JSONException e) {
						Logger.reportError(e);
					} catch (NumberFormatException e) {
						Logger.reportError(e);
					}
				} while (cursor.moveToNext());
			}

			// Rows come newest first, so the last feed is the oldest. With dates 300, 200 and 100,
			// the next page starts at offset "100" and that feed's id.
			if (feeds.size() > 0) {
				FeedBack last = feeds.get(feeds.size() - 1);
				offset = last.createdAt;
				lastId = last.feedId;
			}

			// The first delivery creates the adapter and starts a network refresh; later
			// deliveries only replace the adapter's feeds.
			if (adapter == null) {
				loadTask = new RefreshFeedTask(this); 
				query.task(loadTask);
				adapter = new FeedListAdapter(context, feeds, query);	
			} else {
				adapter.updateFeeds(feeds);
			}
			listView.setAdapter(adapter);
			listView.setOnLoadMoreListener(this);
		} catch (Exception e) {
			Logger.reportError(e);
		}

		// Destroying the loader stops further cursor deliveries, so rows written later by
		// cacheFeeds are not pushed into the list here.
		getLoaderManager().destroyLoader(4);

	}

	@Override
	public void onLoaderReset(Loader loader) {
	}

	/**
	 * Replaces the cached feed rows. Every row with status 1 is deleted, then the given feeds are
	 * inserted in one bulkInsert with status 1, so the next read of loader 4 sees exactly this
	 * list. An empty list leaves the cache empty.
	 */
	final void cacheFeeds(List<FeedBack> feeds) {
		ContentResolver resolver = context.getContentResolver();
		resolver.delete(FeedsContract.CONTENT_URI, "status=?", new String[]{String.valueOf(1)}); //$NON-NLS-1$
		int len = feeds.size();
		ContentValues[] values = new ContentValues[len];
		for (int i = 0; i < len; i++) {
			FeedBack feed = feeds.get(i);
			ContentValues feedVals = new ContentValues();
			feedVals.put("id", feed.feedId); //$NON-NLS-1$
			feedVals.put("likes", feed.likesJson); //$NON-NLS-1$
			// A null avatar is stored as an empty string.
			feedVals.put("head", feed.avatar == null ? "" : feed.avatar); //$NON-NLS-1$ //$NON-NLS-2$
			feedVals.put("photo", feed.photo); //$NON-NLS-1$
			feedVals.put("tags", feed.tagsJson); //$NON-NLS-1$
			feedVals.put("userid", feed.userId); //$NON-NLS-1$
			feedVals.put("name", feed.name); //$NON-NLS-1$
			feedVals.put("likecount", feed.getLikesCount()); //$NON-NLS-1$
			// createdAt must hold a number; otherwise Long.valueOf throws NumberFormatException
			// after the delete above has already run and before any row is inserted.
			feedVals.put("date", Long.valueOf(feed.createdAt)); //$NON-NLS-1$
			feedVals.put("comments", feed.getCommentsCount()); //$NON-NLS-1$
			feedVals.put("description", feed.description); //$NON-NLS-1$
			feedVals.put("status", 1); //$NON-NLS-1$
			feedVals.put("islike", feed.liked); //$NON-NLS-1$
			feedVals.put("role", feed.role); //$NON-NLS-1$
			values[i] = feedVals;

			//free 
			feed.likesJson = null;
			// Once the JSON is cleared after copying, these FeedBack objects no longer carry likes
			// or tags for a later cacheFeeds call.
			feed.tagsJson = null;
		}

		resolver.bulkInsert(FeedsContract.CONTENT_URI, values);
	}


}

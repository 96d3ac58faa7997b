/*
 * Shows the tags a user follows in a list that loads more on scroll. For the logged-in user, the
 * list is first filled from the local tags table through a one-shot cursor loader with id 8, and a
 * refresh task then replaces it with network data. For any other user, the tags are fetched from
 * the network directly. TagLoadTask reads userId and the paging fields lastOffset, lastId and
 * noMoreData, and writes them back after each page. A refresh replaces the list and, for the
 * owner, rewrites the local table, while load-more appends.
 */
package com.eldano.sportsman.ui.detail;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.R;
import com.eldano.sportsman.data.TagsContract;
import com.eldano.sportsman.network.tag.TagBack;
import com.eldano.sportsman.ui.BaseFragment;
import com.eldano.sportsman.ui.feed2.TagGridAdapter;
import com.eldano.sportsman.util.Logger;
import com.eldano.sportsman.widget.LoadMoreListView;
import com.eldano.sportsman.widget.LoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class UserTagFragment extends BaseFragment implements LoaderManager.LoaderCallbacks, SwipeRefreshLayout.OnRefreshListener,
		LoadMoreListener {

	String userId;

	TagGridAdapter adapter;
	LoadMoreListView listView;
	private TextView emptyView;

	@Override
	public void onLoadFinished(final Loader loader, final Object data) {
		onCursorLoaded(loader, (Cursor) data);
	}

	@Override
	public void onClick(final View v) {

	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_user_tag;
	}

	@Override
	protected void initViews(final View view, Bundle savedInstanceState) {

		listView = (LoadMoreListView) view.findViewById(android.R.id.list);
		emptyView = (TextView) view.findViewById(android.R.id.empty);
		emptyView.setText("关注自己喜欢的标签");
		listView.setEmptyView(emptyView);
		// The paging cursor is reset so that a newly built view starts paging from the first page.
		lastOffset = "0";
		lastId = "0";
		noMoreData = false;

		userId = getArguments().getString("userid");

		boolean isOwner = MyApplication.getInstance().isUserId(userId);
		if (isOwner) {// 如果是当前登录用户
			// initLoader reuses an existing loader with its last data, while restartLoader
			// discards it so the table is queried again.
			if (null == getLoaderManager().getLoader(8)) {
				getLoaderManager().initLoader(8, null, this);
			} else {
				getLoaderManager().restartLoader(8, null, this);
			}

		} else {// 不是当前用户
			loadTask = new TagLoadTask(this);
			loadTask.refresh = true;
			query.task(loadTask);
			// For other users, the adapter and the load-more listener are attached here. For the
			// owner they are attached in onCursorLoaded.
			ArrayList<TagBack> tags = new ArrayList<TagBack>();
			adapter = new TagGridAdapter(context, tags);
			listView.setAdapter(adapter);
			listView.setOnLoadMoreListener(this);
		}

	}

	/**
	 * This is set when a page comes back empty, and onRefresh is the only place that clears it.
	 */
	boolean noMoreData;
	private TagLoadTask loadTask;
	String lastOffset;
	String lastId;

	@Override
	public void onLoadMore() {
		try {
			// The footer is still finished when there is no more data, so the list does not stay
			// in a loading state.
			if (noMoreData) {
				listView.finishLoadMore();
				return;
			}
			// A request is ignored while a task is running, so repeated scroll events do not fetch
			// the same page twice. The new task leaves refresh false and appends from lastOffset
			// and lastId.
			if (loadTask == null || !loadTask.isRunning()) {
				loadTask = new TagLoadTask(this);
				query.task(loadTask);
			}
		} catch (Exception e) {
			Logger.reportError(e);
		}
	}

	@Override
	public boolean isLoadMoreDisabled() {
		return noMoreData;
	}

	final void saveTagsToDatabase(final List data) {

		// Only the logged-in user's tags are cached. The table is emptied first, so afterwards it
		// holds only the latest refreshed page.
		if (MyApplication.getInstance().isUserId(userId)) {// 如果是保存在本地

			final ContentResolver cr = context.getContentResolver();
			cr.delete(TagsContract.CONTENT_URI, null, null);

			final int count = data.size();
			final ContentValues[] cvs = new ContentValues[count];

			for (int i = 0; i < count; i++) {
				TagBack tagBack = (TagBack) data.get(i);

				final ContentValues cv = new ContentValues();
				cv.put("id", tagBack.getId());
				cv.put("name", tagBack.getName());
				// The description string is stored as the numeric time column. If it is not a
				// decimal long, Long.valueOf throws, and the exception passes to the caller.
				cv.put("time", Long.valueOf(tagBack.getDescription()));
				cv.put("type", Integer.valueOf(tagBack.getType()));
				cv.put("cover", tagBack.getCover());

				cvs[i] = cv;
			}

			cr.bulkInsert(TagsContract.CONTENT_URI, cvs);
		}

	}

	@Override
	public void onDestroy() {
		listView.releaseFooter();

		super.onDestroy();
	}

	@Override
	public void onRefresh() {

		noMoreData = false;
		// The previous request is aborted. The new task has refresh set, so it restarts from the
		// first page and replaces the list.
		if (loadTask != null) {
			loadTask.cancel();
		}
		loadTask = new TagLoadTask(this);
		loadTask.refresh = true;
		query.task(loadTask);

	}

	@Override
	public Loader onCreateLoader(final int id, final Bundle args) {
		CursorLoader loader = null;

		try {

			final Uri baseUri = TagsContract.CONTENT_URI;

			// onCursorLoaded reads the columns by index (0 time, 1 id, 2 cover, 3 name, 4 type),
			// so reordering this projection means changing those reads too. If creation fails, the
			// error is logged and null is returned.
			loader = new CursorLoader(context, baseUri, new String[] { "time", "id", "cover", "name",
					"type" }, null, null, "time DESC");
		} catch (Exception e) {
			Logger.reportError(e);
		}
		return loader;

	}

	@Override
	public void onLoaderReset(final Loader loader) {

	}

	public void onCursorLoaded(final Loader loader, final Cursor data) {
		try {

			// Each row is rebuilt into a TagBack, and the time column is turned back into the
			// description string, which mirrors saveTagsToDatabase.
			List mList = new ArrayList();
			if (data != null && data.moveToFirst()) {

				do {
					// 第一列是时间
					TagBack tagBack = new TagBack();
					tagBack.setCover(data.getString(2));
					tagBack.setId(data.getString(1));
					tagBack.setName(data.getString(3));
					tagBack.setDescription(String.valueOf(data.getLong(0)));
					tagBack.setType(data.getInt(4));
					mList.add(tagBack);

				} while (data.moveToNext());

			}
			// The last cached row sets the paging cursor, so load-more continues after the cached
			// items.
			if (mList.size() > 0) {
				TagBack pre = (TagBack) mList.get(mList.size() - 1);
				lastOffset = pre.getDescription();
				lastId = pre.getId();
			}

			// On the first delivery the cached tags are shown at once and a refresh task is queued
			// to replace them. Later deliveries only swap the list.
			if (adapter == null) {
				loadTask = new TagLoadTask(this);
				loadTask.refresh = true;
				query.task(loadTask);

				adapter = new TagGridAdapter(context, mList);
			} else {
				adapter.setTags(mList);

			}
			listView.setAdapter(adapter);
			listView.setOnLoadMoreListener(this);

		} catch (Exception e) {
			Logger.reportError(e);
		}
		// The loader is destroyed after one delivery, so later table writes do not call
		// onCursorLoaded again. The next initViews creates the loader afresh.
		getLoaderManager().destroyLoader(8);
	}

	@Override
	protected String getPageName() {
		return "UserTagFragment";
	}

}

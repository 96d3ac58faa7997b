/*
 * Tag page of the search pager. With no keyword it shows saved tag history, read through a
 * CursorLoader from SearchtagsContract; with a keyword it runs a TagSearchTask that replaces the
 * rows with server results. The visibility of emptyView doubles as the mode flag: VISIBLE while
 * history rows are shown, GONE while live results or nothing are shown. TagItemClickListener saves
 * a clicked tag only in the GONE state. Each history load destroys its loader when it finishes, so
 * the next load starts a new one.
 */
package com.eldano.sportsman.ui.discover;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ListView;

import com.eldano.sportsman.R;
import com.eldano.sportsman.data.SearchtagsContract;
import com.eldano.sportsman.network.tag.TagBack;
import com.eldano.sportsman.ui.BaseFragment;
import com.eldano.sportsman.ui.feed.TagAdapter;

import java.util.ArrayList;
import java.util.List;

public class TagSearchFragment extends BaseFragment implements LoaderManager.LoaderCallbacks, SearchQueryListener {

  /**
   * Loader id for the history cursor within this fragment's LoaderManager.
   */
  private final static int TAG_SEARCH_ID = 34;
  private ListView listView;
  TagAdapter adapter;
  View emptyView;
  private TagSearchTask searchTask;

  @Override
  public void onLoadFinished(Loader loader, Object o) {
    populateFromCursor(loader, (Cursor) o);
  }

  @Override
  public void onClick(View v) {

  }

  @Override
  public int getLayoutId() {
    return R.layout.fragment_list;
  }

  @Override
  protected void initViews(View v, Bundle savedInstanceState) {
    listView = (ListView) v.findViewById(android.R.id.list);
    emptyView = v.findViewById(R.id.empty);
    // Starts in the live-results state; populateFromCursor switches it to VISIBLE if any history
    // exists.
    emptyView.setVisibility(View.GONE);
    List<TagBack> users = new ArrayList<TagBack>(0);
    adapter = new TagAdapter(context, users);
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(new TagItemClickListener(this));
    // restartLoader is used when a loader with this id already exists, so a fresh query runs
    // instead of an earlier cursor being reused.
    if (getLoaderManager().getLoader(TAG_SEARCH_ID) == null) {
      getLoaderManager().initLoader(TAG_SEARCH_ID, null, this);
    } else {
      getLoaderManager().restartLoader(TAG_SEARCH_ID, null, this);
    }
  }

  @Override
  public synchronized void onQueryChanged(String query) {
    if (query == null) {
      // A running search is cancelled first, which aborts its network request.
      if (searchTask != null) {
        searchTask.cancel();
        searchTask = null;
      }
      // History is reloaded only when it is not already on screen: clearing the box after a live
      // search (GONE) reloads it, but clearing it while history is shown does not.
      if (emptyView.getVisibility() != View.VISIBLE) {
        if (getLoaderManager().getLoader(TAG_SEARCH_ID) == null) {
          getLoaderManager().initLoader(TAG_SEARCH_ID, null, this);
        } else {
          getLoaderManager().restartLoader(TAG_SEARCH_ID, null, this);
        }
      }
    } else {
      // Only one search task is kept: the previous one is cancelled before the new one is created.
      if (searchTask != null) {
        searchTask.cancel();
        searchTask = null;
      }
      searchTask = new TagSearchTask(this, query);
      // When this.query is null the task is stored but not started.
      if (this.query != null) {
        this.query.task(searchTask);
      }
    }
  }

  /**
   * Inserts the tag's id, name, type, feed count and cover as a history row; onCreateLoader sorts
   * by _id descending, so the newest saved tag is listed first.
   */
  void saveTag(TagBack tag) {
    ContentValues values = new ContentValues();
    values.put("id", tag.getId());
    values.put("name", tag.getName());
    values.put("type", tag.getType());
    values.put("count", tag.getFeedsCount());
    values.put("cover", tag.getCover());
    context.getContentResolver().insert(SearchtagsContract.CONTENT_URI, values);
  }

  @Override
  public Loader onCreateLoader(int i, Bundle bundle) {
    // The column order fixes the cursor indices that populateFromCursor reads: cover 0, id 1, name
    // 2, type 3.
    String[] projection = new String[]{"cover", "id", "name", "type"};
    return new CursorLoader(context, SearchtagsContract.CONTENT_URI, projection, null, null, "_id DESC");
  }

  public void populateFromCursor(Loader loader, Cursor cursor) {
    if (cursor != null && cursor.moveToFirst()) {
      List<TagBack> result = new ArrayList<TagBack>(cursor.getCount());
      do {
        TagBack tag = new TagBack();
        tag.setId(cursor.getString(1));
        tag.setCover(cursor.getString(0));
        tag.setName(cursor.getString(2));
        tag.setType(cursor.getInt(3));
        // The feed count is not selected from history, so rows read back carry -1.
        tag.setFeedsCount(-1);
        result.add(tag);
      } while (cursor.moveToNext());
      // VISIBLE marks these rows as history, so clicks on them are not saved again.
      emptyView.setVisibility(View.VISIBLE);
      adapter.setTags(result);
    } else {
      emptyView.setVisibility(View.GONE);
      adapter.setTags(new ArrayList<TagBack>(0));
    }
    // Destroying the loader after one delivery makes each history display a single load; the next
    // load finds no loader and goes through initLoader.
    getLoaderManager().destroyLoader(TAG_SEARCH_ID);
  }


  @Override
  public void onLoaderReset(Loader loader) {
  }

  @Override
  protected String getPageName() {
    return "SearchTagFragment";
  }
}

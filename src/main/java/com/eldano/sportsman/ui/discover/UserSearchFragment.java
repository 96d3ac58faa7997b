/*
 * User page of the search pager, built the same way as the tag page. With no keyword it shows
 * saved user history, read through a CursorLoader from SearchusersContract; with a keyword it runs
 * a UserSearchTask whose results replace the rows. The visibility of emptyView is the mode flag:
 * VISIBLE for history and GONE for live results or nothing. UserItemClickListener saves a clicked
 * user only when it is GONE. The history loader is destroyed after each delivery, so the next load
 * starts a new one.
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
import com.eldano.sportsman.data.SearchusersContract;
import com.eldano.sportsman.network.search.UserInfo2;
import com.eldano.sportsman.ui.BaseFragment;
import com.eldano.sportsman.ui.feed.UserAdapter;

import java.util.ArrayList;
import java.util.List;

public class UserSearchFragment extends BaseFragment implements LoaderManager.LoaderCallbacks, SearchQueryListener {

  /**
   * Loader id for the history cursor within this fragment's LoaderManager.
   */
  private static final int USER_SEARCH_ID = 33;
  private ListView listView;

  UserAdapter adapter;
  View emptyView;
  private UserSearchTask searchTask;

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
    // Starts in the live-results state until history is found.
    emptyView.setVisibility(View.GONE);
    List<UserInfo2> users = new ArrayList<UserInfo2>(0);
    adapter = new UserAdapter(context, users);
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(new UserItemClickListener(this));
    // An existing loader with this id is restarted so a fresh query runs.
    if (getLoaderManager().getLoader(USER_SEARCH_ID) == null) {
      getLoaderManager().initLoader(USER_SEARCH_ID, null, this);
    } else {
      getLoaderManager().restartLoader(USER_SEARCH_ID, null, this);
    }
  }

  @Override
  public void onQueryChanged(String query) {
    if (query == null) {
      // Cancelling the running search aborts its network request before history is considered.
      if (searchTask != null) {
        searchTask.cancel();
        searchTask = null;
      }
      // History is reloaded only when it is not already shown; a second empty query while history
      // is visible does nothing.
      if (emptyView.getVisibility() != View.VISIBLE) {
        if (getLoaderManager().getLoader(USER_SEARCH_ID) == null) {
          getLoaderManager().initLoader(USER_SEARCH_ID, null, this);
        } else {
          getLoaderManager().restartLoader(USER_SEARCH_ID, null, this);
        }
      }
    } else {
      // The previous task is cancelled before its replacement is created, so one search task is
      // kept at a time.
      if (searchTask != null) {
        searchTask.cancel();
        searchTask = null;
      }
      searchTask = new UserSearchTask(this, query);
      // When this.query is null the task is stored but not started.
      if (this.query != null) {
        this.query.task(searchTask);
      }
    }
  }

  /**
   * Inserts the user's id, name, role, description, gender and avatar as a history row; the
   * loader's "_id DESC" order lists the newest first.
   */
  void saveUser(UserInfo2 user) {
    ContentValues values = new ContentValues();
    values.put("id", user.userId);
    values.put("name", user.userName);
    values.put("role", user.role);
    values.put("description", user.description);
    values.put("gender", user.gender);
    values.put("avatar", user.avatarUrl);
    context.getContentResolver().insert(SearchusersContract.CONTENT_URI, values);
  }

  @Override
  public Loader onCreateLoader(int i, Bundle bundle) {
    // The column order fixes the cursor indices read below: avatar 0, id 1, name 2, description 3,
    // role 4.
    String[] projection = new String[]{"avatar", "id", "name", "description", "role"};
    return new CursorLoader(context, SearchusersContract.CONTENT_URI, projection, null, null, "_id DESC");
  }

  public void populateFromCursor(Loader loader, Cursor cursor) {
    if (cursor != null && cursor.moveToFirst()) {
      List<UserInfo2> result = new ArrayList<UserInfo2>(cursor.getCount());
      do {
        UserInfo2 user = new UserInfo2();
        user.userId = cursor.getString(1);
        user.avatarUrl = cursor.getString(0);
        user.userName = cursor.getString(2);
        user.role = cursor.getInt(4);
        result.add(user);
      } while (cursor.moveToNext());
      // VISIBLE marks these rows as history, so clicks on them are not saved again.
      emptyView.setVisibility(View.VISIBLE);
      adapter.setUsers(result);
    } else {
      emptyView.setVisibility(View.GONE);
      adapter.setUsers(new ArrayList<UserInfo2>(0));
    }
    // Destroying the loader makes each history display a single load; the next one goes through
    // initLoader.
    getLoaderManager().destroyLoader(USER_SEARCH_ID);
  }


  @Override
  public void onLoaderReset(Loader loader) {
  }

  @Override
  protected String getPageName() {
    return "SearchUserFragment";
  }
}

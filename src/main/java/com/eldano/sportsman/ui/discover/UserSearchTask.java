/*
 * Background user search for UserSearchFragment. backgroundWork calls fetchUsers, which sends a
 * GET request with the encoded name, waits on a latch and returns the parsed users. callback hands
 * that list to deliverResult, which fills the fragment's adapter or handles the error. cancel can
 * abort the request that fetchUsers stored in networkRequest.
 */
package com.eldano.sportsman.ui.discover;

import android.view.View;
import android.widget.Toast;

import com.cocosw.query.CocoTask;
import com.eldano.sportsman.R;
import com.eldano.sportsman.network.ApiConnector;
import com.eldano.sportsman.network.FetchTask;
import com.eldano.sportsman.network.HttpMethod;
import com.eldano.sportsman.network.param.QueryParam;
import com.eldano.sportsman.network.search.UserSearch;
import com.eldano.sportsman.util.DialogHelper.DialogUtils;
import com.eldano.sportsman.util.DialogHelper.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

class UserSearchTask extends CocoTask {
  final UserSearchFragment fragment;
  private String keyword;
  private FetchTask networkRequest;
  /**
   * HTTP status kept from fetchUsers for deliverResult's handling of a null result.
   */
  private int statusCode;

  @Override
  public Object backgroundWork() throws UnsupportedEncodingException, InterruptedException {
    return fetchUsers();
  }

  @Override
  public void callback(Object result) {
    deliverResult((List) result);
  }

  UserSearchTask(UserSearchFragment userSearchFragment, String query) {
    fragment = userSearchFragment;
    keyword = query;
  }

  public void deliverResult(List users) {
    super.callback(users);
    if (users != null) {
      // GONE marks the rows as live results, so a click on one saves it to history.
      fragment.emptyView.setVisibility(View.GONE);
      fragment.adapter.setUsers(users);
    } else {
      // On a null result, the rows are cleared and an error toast is shown only when handleErrorCode
      // accepts the status code.
      if (DialogUtils.handleErrorCode(fragment.context, statusCode)) {
        fragment.emptyView.setVisibility(View.GONE);
        fragment.adapter.setUsers(new ArrayList(0));
        ToastUtil.makeText(fragment.context.getApplicationContext(), R.string.user_network_error, Toast.LENGTH_SHORT).show();
      }
    }
  }

  @Override
  public void cancel() {
    // Aborts the in-flight request before the base class cancels the task.
    if (networkRequest != null) {
      networkRequest.abort();
      networkRequest = null;
    }
    super.cancel();
  }

  public List fetchUsers() throws UnsupportedEncodingException, InterruptedException {
    // The latch is handed to UserSearch; this thread waits on it with no time limit.
    final CountDownLatch lock = new CountDownLatch(1);
    final ApiConnector connector = new ApiConnector();
    final UserSearch userSearch = new UserSearch("https://server.example:443/v1", lock);
    connector.setHeaders(userSearch.buildHeaders());
    // Only the name parameter is sent, URL-encoded as UTF-8, so "ann lee" becomes "ann+lee";
    // unlike the tag search, no type is added.
    QueryParam queryUrl = new QueryParam("name", URLEncoder.encode(keyword, "UTF-8"), "?");
    String url = userSearch.buildUrl(queryUrl);
    networkRequest = connector.newFetchTask(url, null, HttpMethod.HttpGet, userSearch.getResponse());
    lock.await();
    // The status is read only after the latch is released.
    statusCode = userSearch.getResponse().getStatusCode();
    return userSearch.queryUsers();
  }
}

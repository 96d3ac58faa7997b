/*
 * Background tag search for TagSearchFragment. backgroundWork calls fetchTags, which builds a GET
 * request with the keyword and type=1, waits on a latch and returns the parsed tag list. callback
 * passes that list to deliverResult, which fills the fragment's adapter or handles the error.
 * cancel can abort the request that fetchTags stored in networkRequest.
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
import com.eldano.sportsman.network.search.TagSearch;
import com.eldano.sportsman.util.DialogHelper.DialogUtils;
import com.eldano.sportsman.util.DialogHelper.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

class TagSearchTask extends CocoTask {
  final TagSearchFragment fragment;
  private String keyword;
  private FetchTask networkRequest;
  /**
   * HTTP status saved by fetchTags so that deliverResult can judge a null result later.
   */
  private int statusCode;

  TagSearchTask(TagSearchFragment tagSearchFragment, String query) {
    fragment = tagSearchFragment;
    keyword = query;
  }

  @Override
  public Object backgroundWork() throws UnsupportedEncodingException, InterruptedException {
    return fetchTags();
  }

  @Override
  public void callback(Object result) {
    deliverResult((List) result);
  }

  public void deliverResult(List tags) {
    super.callback(tags);
    if (tags != null) {
      // GONE marks the rows as live results, so a click on one saves it to history.
      fragment.emptyView.setVisibility(View.GONE);
      fragment.adapter.setTags(tags);
    } else {
      // On a null result, the rows are cleared and a toast is shown only when handleErrorCode returns
      // true for the saved status code.
      if (DialogUtils.handleErrorCode(fragment.context, statusCode)) {
        fragment.emptyView.setVisibility(View.GONE);
        fragment.adapter.setTags(new ArrayList(0));
        ToastUtil.makeText(fragment.context.getApplicationContext(), R.string.user_network_error, Toast.LENGTH_SHORT).show();
      }
    }
  }

  @Override
  public void cancel() {
    // Aborts the in-flight request first, then lets the base class cancel the task.
    if (networkRequest != null) {
      networkRequest.abort();
      networkRequest = null;
    }
    super.cancel();
  }

  public List fetchTags() throws UnsupportedEncodingException, InterruptedException {
    // The latch is handed to TagSearch; this thread blocks on it until its count reaches zero or
    // 15 seconds pass.
    final CountDownLatch lock = new CountDownLatch(1);
    final ApiConnector connector = new ApiConnector();
    final TagSearch tagSearch = new TagSearch("https://server.example:443/v1", lock);
    connector.setHeaders(tagSearch.buildHeaders());
    // The keyword is URL-encoded as UTF-8, so "run club" becomes "run+club", and it is chained
    // with type=1 using the "?" and "&" separators.
    QueryParam queryUrl = new QueryParam("name", URLEncoder.encode(keyword, "UTF-8"), "?");
    queryUrl.setNext(new QueryParam("type", "1", "&"));
    String url = tagSearch.buildUrl(queryUrl);
    networkRequest = connector.newFetchTask(url, null, HttpMethod.HttpGet, tagSearch.getResponse());
    lock.await(15, TimeUnit.SECONDS);
    // The status and tags are read after the wait, whether it ended by release or by timeout.
    statusCode = tagSearch.getResponse().getStatusCode();
    return tagSearch.queryTags();
  }
}

/*
 * Background task that searches tags by keyword and shows the results. searchTags builds a GET URL
 * with the URL-encoded keyword as "name" and a fixed "type" of 1, blocks on a latch until the
 * response has been handled, then reads the parsed tags. onResult fills the adapter and decides
 * whether the fragment's empty view offers the typed keyword as a new tag. cancel aborts the
 * in-flight request first, which is what SelectTagFragment.search relies on when it starts a newer
 * search.
 */
package com.eldano.sportsman.ui.photo;

import android.view.View;
import android.widget.TextView;

import com.cocosw.query.CocoTask;
import com.eldano.sportsman.R;
import com.eldano.sportsman.network.ApiConnector;
import com.eldano.sportsman.network.FetchTask;
import com.eldano.sportsman.network.HttpMethod;
import com.eldano.sportsman.network.param.QueryParam;
import com.eldano.sportsman.network.search.TagSearch;
import com.eldano.sportsman.network.tag.TagBack;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.CountDownLatch;

class TagSearchTask extends CocoTask
{

    TagSearchTask(SelectTagFragment selecttagfragment, String keyword1)
    {
        fragment = selecttagfragment;
        // The keyword is captured at construction, so later edits to the fragment's keyword change
        // neither the query nor the match check.
        keyword = keyword1;
    }

    public void onResult(List result)
    {
        super.callback(result);
        if(!fragment.isDetached() && fragment.getActivity() != null)
            if(result != null) {
                fragment.adapter.setTags(result);
                // The add-keyword row shows unless the first result's name equals the keyword
                // exactly. For keyword "run" with results ["running", "run"] it still shows,
                // because only index 0 is compared and the comparison is case-sensitive.
                if(result.size() == 0) {
                    TextView text = (TextView)fragment.emptyView.findViewById(R.id.text);
                    // The keyword fills the add_tag string's format argument.
                    text.setText(fragment.getString(R.string.add_tag, keyword));
                    fragment.emptyView.setVisibility(View.VISIBLE);
                } else {
                    TagBack tag = (TagBack)result.get(0);
                    if(!keyword.equals(tag.getName())) {
                        TextView text = (TextView)fragment.emptyView.findViewById(R.id.text);
                        text.setText(fragment.getString(R.string.add_tag, keyword));
                        fragment.emptyView.setVisibility(View.VISIBLE);
                    } else {
                        fragment.emptyView.setVisibility(View.GONE);
                    }
                }
            }
    }

    @Override
    public Object backgroundWork()
            throws UnsupportedEncodingException, InterruptedException
    {
        return searchTags();
    }

    @Override
    public void callback(Object result)
    {
        onResult((List)result);
    }

    @Override
    public void cancel()
    {
        if(request != null)
        {
            request.abort();
            request = null;
        }
        super.cancel();
    }

    public List searchTags()
            throws UnsupportedEncodingException, InterruptedException
    {
        final CountDownLatch latch = new CountDownLatch(1);
        final ApiConnector ac = new ApiConnector();
        TagSearch api = new TagSearch("https://api.service.example:443/v1", latch);
        ac.setHeaders(api.buildHeaders());
        // The keyword is encoded as UTF-8 form data, so "trail run" is sent as "trail+run"; the
        // first parameter carries the "?" separator and the chained type parameter carries "&".
        QueryParam pq = new QueryParam("name", URLEncoder.encode(keyword, "UTF-8"), "?");
        pq.setNext(new QueryParam("type", "1", "&"));
        // Stored so cancel() can abort the request while this thread waits on the latch.
        request = ac.newFetchTask(api.buildUrl(pq), null, HttpMethod.HttpGet, api.getResponse());
        // wait until the response has been handled
        latch.await();
        return api.queryTags();
    }

    final SelectTagFragment fragment;
    private FetchTask request;
    private String keyword;

}

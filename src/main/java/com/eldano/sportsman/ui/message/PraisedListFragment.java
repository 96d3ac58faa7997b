/*
 * Runs a pull-to-refresh, load-more list of likes whose paging cursor lives in fields here while
 * PraisedLoadTask fetches pages. A refresh queues a new first-page task into loadTask; a load-more
 * first cancels whatever loadTask holds. Tapping a row opens the liked photo in OpenActivity, and
 * entering or leaving the screen resets message_count to 0 on this list's thread row.
 */
package com.eldano.sportsman.ui.message;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;

import com.eldano.sportsman.R;
import com.eldano.sportsman.data.ThreadsContract;
import com.eldano.sportsman.ui.BaseFragment;
import com.eldano.sportsman.ui.activity.OpenActivity;
import com.eldano.sportsman.ui.detail2.PhotoInfoFragment;
import com.eldano.sportsman.ui.message.adapter.FeedAdapter;
import com.eldano.sportsman.widget.LoadMoreListView;
import com.eldano.sportsman.widget.LoadMoreListener;

import java.util.ArrayList;

/**
 * Likes on the user's photos (messages/likes), paged as the at-me list; a row opens the photo.
 * PraisedLoadTask reads and writes offset, lastId and reachedEnd. Thread type 2.
 */
public final class PraisedListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        LoadMoreListener, AdapterView.OnItemClickListener {
    LoadMoreListView listView;
    SwipeRefreshLayout refreshLayout;
    FeedAdapter adapter;
    /**
     * The cursor: "0" for a first page, then the last loaded like's created time and message id.
     */
    String offset;
    String lastId;
    /**
     * Set by an empty page, cleared by a non-empty one; while set, load-more does nothing.
     */
    boolean reachedEnd;
    private PraisedLoadTask loadTask;

    @Override
    public int getLayoutId() {
        return R.layout.at_me_list;
    }

    @Override
    protected void initViews(View root, Bundle savedInstanceState) {
        query.v(R.id.tv_title).text(R.string.msg_praiseme);
        query.v(R.id.iv_left).visible().clicked(this);
        offset = "0";
        lastId = "0";
        listView = (LoadMoreListView) root.findViewById(android.R.id.list);
        refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipeLayout);
        refreshLayout.setColorSchemeResources(R.color.swip_progress_0, R.color.swip_progress_1, R.color.swip_progress_2, R.color.swip_progress_3);
        adapter = new FeedAdapter(context, new ArrayList(0));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);
        // Loads the first page at once; the task's pre starts the spinner.
        onRefresh();
    }

    @Override
    public void onClick(View v) {
        // The title-bar back button.
        getActivity().finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps at or past the adapter count fall outside the data rows and are ignored.
        if (position >= adapter.getCount()) {
            return;
        }
        Intent intent = new Intent(context.getApplicationContext(), OpenActivity.class);
        // OpenActivity gets the fragment to host by class name and the photo's feed id under
        // "feed".
        intent.putExtra("fragmentname", PhotoInfoFragment.class.getName());
        intent.putExtra("feed", adapter.getEntry(position).getFeedId());
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        // The task held before is replaced without cancel; the new task's pre resets the cursor.
        loadTask = new PraisedLoadTask(this, 0);
        query.task(loadTask);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted, so the reset runs after onResume returns.
        getHandler().post(this::markAsRead);
    }

    @Override
    public void onPause() {
        markAsRead();
        super.onPause();
    }

    final void markAsRead() {
        ContentValues values = new ContentValues();
        values.put("message_count", 0);
        // type 2 with t_id 0 is the row PraisedLoadTask stamps with lastdate.
        context.getContentResolver().update(ThreadsContract.CONTENT_URI, values, "type=2 AND t_id=0", null);
    }

    @Override
    public void onLoadMore() {
        if (reachedEnd) {
            listView.finishLoadMore();
        } else if (refreshLayout.isRefreshing()) {
            // A refresh is resetting the cursor, so no page is fetched; the footer is still
            // closed.
            listView.finishLoadMore();
        } else {
            if (loadTask != null) {
                loadTask.cancel();
            }
            loadTask = new PraisedLoadTask(this, 1);
            query.task(loadTask);
        }
    }

    @Override
    public boolean isLoadMoreDisabled() {
        return reachedEnd;
    }

    @Override
    public void onDestroy() {
        listView.releaseFooter();
        super.onDestroy();
    }

    @Override
    protected String getPageName() {
        return "PraisedListFragment";
    }
}

/*
 * Runs a pull-to-refresh, load-more notice list whose paging cursor lives in fields here while
 * NoticeLoadTask fetches pages. Refresh and load-more each cancel the task held in loadTask before
 * queuing a new one, so loadTask holds only the latest load. Entering and leaving the screen both
 * reset message_count to 0 on this list's thread row.
 */
package com.eldano.sportsman.ui.message;

import android.content.ContentValues;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.eldano.sportsman.R;
import com.eldano.sportsman.data.ThreadsContract;
import com.eldano.sportsman.ui.BaseFragment;
import com.eldano.sportsman.ui.message.adapter.FollowAdapter;
import com.eldano.sportsman.widget.LoadMoreListView;
import com.eldano.sportsman.widget.LoadMoreListener;

import java.util.ArrayList;

/**
 * System notices (messages/system: follows, partner calls, applications and acceptances), paged
 * as the at-me list; the avatar opens the user. NoticeLoadTask reads and writes offset, lastId and
 * reachedEnd. Thread type 0.
 */
public final class NoticeListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        LoadMoreListener {
    LoadMoreListView listView;
    SwipeRefreshLayout refreshLayout;
    FollowAdapter adapter;
    /**
     * offset and lastId form the cursor: "0" for a first page, then the last loaded notice's
     * created time and id.
     */
    String offset;
    String lastId;
    /**
     * Set by an empty page and cleared by a non-empty one; while set, load-more does nothing.
     */
    boolean reachedEnd;
    private NoticeLoadTask loadTask;

    @Override
    public int getLayoutId() {
        return R.layout.at_me_list;
    }

    @Override
    protected void initViews(View root, Bundle savedInstanceState) {
        query.v(R.id.tv_title).text(R.string.msg_noticeme);
        query.v(R.id.iv_left).visible().clicked(this);
        offset = "0";
        lastId = "0";
        listView = (LoadMoreListView) root.findViewById(android.R.id.list);
        refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipeLayout);
        refreshLayout.setColorSchemeResources(R.color.swip_progress_0, R.color.swip_progress_1, R.color.swip_progress_2, R.color.swip_progress_3);
        adapter = new FollowAdapter(context, new ArrayList(0));
        listView.setAdapter(adapter);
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
    public void onRefresh() {
        if (loadTask != null) {
            loadTask.cancel();
            // Closes the footer in case the cancelled task was a page load that left it spinning.
            listView.finishLoadMore();
        }
        loadTask = new NoticeLoadTask(this, 0);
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
        // The same row NoticeLoadTask stamps with lastdate.
        context.getContentResolver().update(ThreadsContract.CONTENT_URI, values, "type=0 AND t_id=0", null);
    }

    @Override
    public void onLoadMore() {
        // A running refresh resets the cursor, so no page is fetched; the footer is still closed.
        if (reachedEnd || refreshLayout.isRefreshing()) {
            listView.finishLoadMore();
        } else {
            if (loadTask != null) {
                loadTask.cancel();
            }
            loadTask = new NoticeLoadTask(this, 1);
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
        return "NoticeListFragment";
    }
}

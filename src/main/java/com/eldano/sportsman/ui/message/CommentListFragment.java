/*
 * Shows comment messages in a list with pull-to-refresh and paging on scroll. Its package-visible
 * fields (views, adapter, the offset and lastId cursors, and reachedEnd) are shared state written
 * by CommentLoadTask and read by the listeners in this package. A single CommentLoadTask is
 * tracked in loadTask; refresh and load-more cancel it before starting a type 0 task (first page)
 * or a type 1 task (next page) through query.task. The threads row with type=3 and t_id=0 has its
 * message_count reset to 0 on resume and again on pause.
 */
package com.eldano.sportsman.ui.message;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.eldano.sportsman.R;
import com.eldano.sportsman.data.ThreadsContract;
import com.eldano.sportsman.ui.BaseFragment;
import com.eldano.sportsman.ui.message.adapter.CommentAdapter;
import com.eldano.sportsman.widget.LoadMoreListView;
import com.eldano.sportsman.widget.LoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public final class CommentListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, LoadMoreListener {
    LoadMoreListView listView;
    SwipeRefreshLayout refreshLayout;
    CommentAdapter adapter;
    String offset;
    String lastId;
    boolean reachedEnd;
    private CommentLoadTask loadTask;

    @Override
    public void onClick(View v) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.at_me_list;
    }

    @Override
    protected void initViews(View root, Bundle savedInstanceState) {
        query.v(R.id.tv_title).text(R.string.msg_commentme);
        query.v(R.id.iv_left).visible().clicked(new CommentBackListener(this));

        // Cursors start at "0", the first-page value CommentLoadTask also checks for.
        offset = "0";
        lastId = "0";
        reachedEnd = false;
        listView = (LoadMoreListView) root.findViewById(android.R.id.list);
        refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipeLayout);
        refreshLayout.setColorSchemeResources(R.color.swip_progress_0, R.color.swip_progress_1, R.color.swip_progress_2, R.color.swip_progress_3);
        // The adapter starts empty; the first task's result replaces its contents.
        List emptyList = new ArrayList(0);
        adapter = new CommentAdapter(context, emptyList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new CommentItemClickListener(this));
        listView.setOnLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);
        // The first load runs as a refresh, so the spinner shows while it is running.
        loadTask = new CommentLoadTask(this, 0);
        query.task(loadTask);
    }

    @Override
    public void onDestroy() {
        listView.releaseFooter();
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // Any running task is cancelled, even a next-page load, and the load-more footer is closed
        // before the new refresh starts.
        if (loadTask != null) {
            loadTask.cancel();
            listView.finishLoadMore();
        }
        loadTask = new CommentLoadTask(this, 0);
        query.task(loadTask);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted through the fragment's handler, so the update runs after onResume returns instead
        // of inside it.
        getHandler().post(new CommentReadRunnable(this));
    }

    final void markAsRead() {
        Uri uri = ThreadsContract.CONTENT_URI;
        ContentValues values = new ContentValues();
        // Clears the unread count of the comment thread row (type=3, t_id=0), the same row whose
        // lastdate CommentLoadTask updates.
        values.put("message_count", 0);
        context.getContentResolver().update(uri, values,
                "type=3 AND t_id=0", null);
    }

    @Override
    public void onPause() {
        // Called directly here, so leaving the screen also clears the count.
        markAsRead();
        super.onPause();
    }

    @Override
    public void onLoadMore() {
        // After an empty page, or while a refresh runs, the footer just closes and no request is sent.
        if (reachedEnd || refreshLayout.isRefreshing()) {
            listView.finishLoadMore();
        } else {
            // Cancelling first keeps a single page request in flight.
            if (loadTask != null) {
                loadTask.cancel();
                loadTask = null;
            }
            loadTask = new CommentLoadTask(this, 1);
            query.task(loadTask);
        }
    }

    @Override
    public boolean isLoadMoreDisabled() {
        // Stays true after an empty page until a later refresh or page returns items.
        return reachedEnd;
    }

    @Override
    protected String getPageName() {
        return "CommentListFragment";
    }
}

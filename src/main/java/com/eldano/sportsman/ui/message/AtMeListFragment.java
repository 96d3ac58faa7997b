package com.eldano.sportsman.ui.message;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.eldano.sportsman.R;
import com.eldano.sportsman.data.ThreadsContract;
import com.eldano.sportsman.ui.BaseFragment;
import com.eldano.sportsman.ui.message.adapter.LikeAdapter;
import com.eldano.sportsman.widget.LoadMoreListView;
import com.eldano.sportsman.widget.LoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * At-me message list. Pull-to-refresh loads with type 0 and paging with type 1. AtMeLoadTask reads
 * and writes offset, lastId and reachedEnd.
 */
public final class AtMeListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, LoadMoreListener {
    LoadMoreListView listView;
    SwipeRefreshLayout refreshLayout;
    LikeAdapter adapter;
    String offset;
    String lastId;
    boolean reachedEnd;
    private AtMeLoadTask loadTask;

    @Override
    public void onClick(View v) {

    }


    @Override
    public int getLayoutId() {
        return R.layout.at_me_list;
    }

    @Override
    protected void initViews(View root, Bundle savedInstanceState) {
        query.v(R.id.tv_title).text(R.string.msg_atme);
        query.v(R.id.iv_left).visible().clicked(new AtMeBackListener(this));

        // "0" for both marks the first page. fetch stores the thread's last date only when offset
        // is "0".
        offset = "0";
        lastId = "0";
        reachedEnd = false;
        listView = (LoadMoreListView) root.findViewById(android.R.id.list);
        refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipeLayout);
        refreshLayout.setColorSchemeResources(R.color.swip_progress_0, R.color.swip_progress_1, R.color.swip_progress_2, R.color.swip_progress_3);
        // The list starts empty, and the first load replaces its items.
        List emptyList = new ArrayList(0);
        adapter = new LikeAdapter(context, emptyList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AtMeItemClickListener(this));
        listView.setOnLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);
        loadTask = new AtMeLoadTask(this, 0);
        query.task(loadTask);

    }

    @Override
    public void onDestroy() {
        listView.releaseFooter();
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        if (loadTask != null) {
            loadTask.cancel();
            listView.finishLoadMore();
        }
        loadTask = new AtMeLoadTask(this, 0);
        query.task(loadTask);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted rather than run inline, so the unread count is cleared after onResume returns.
        getHandler().post(new AtMeReadRunnable(this));
    }

    final void markAsRead() {
        Uri uri = ThreadsContract.CONTENT_URI;
        ContentValues values = new ContentValues();
        values.put("message_count", 0);
        // Clears the unread count of the thread row with type 1 and t_id 0. The comment list uses
        // type 3.
        context.getContentResolver().update(uri, values, "type=1 AND t_id=0", null);
    }


    @Override
    public void onPause() {
        // Together with onResume, this clears the count both on entering and on leaving the
        // screen.
        markAsRead();
        super.onPause();
    }

    @Override
    public void onLoadMore() {
        // After an empty page, or while a refresh runs, the footer is closed without sending another
        // request.
        if (reachedEnd || refreshLayout.isRefreshing()) {
            listView.finishLoadMore();
        } else {
            // Cancels the running load so two tasks never update offset and lastId at the same
            // time.
            if (loadTask != null) {
                loadTask.cancel();
                loadTask = null;
            }
            loadTask = new AtMeLoadTask(this, 1);
            query.task(loadTask);
        }
    }

    @Override
    public boolean isLoadMoreDisabled() {
        // Only AtMeLoadTask sets this. A later non-empty page clears it again.
        return reachedEnd;
    }

    @Override
    protected String getPageName() {
        return "AtMeListFragment";
    }
}

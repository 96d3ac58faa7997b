/*
 * Shows the users who liked an item, with pull-to-refresh and paging. Every load is a
 * PraiseListTask: mode 0 reloads from the start, and mode 1 fetches the next page from the offset
 * and lastId cursors that the task updates here. loadComplete, also set by the task, stops further
 * paging once a page comes back empty. Only one task is kept at a time, and starting a new one
 * cancels the old.
 */
package com.eldano.sportsman.ui.detail2;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.eldano.sportsman.R;
import com.eldano.sportsman.ui.BaseFragment;
import com.eldano.sportsman.ui.detail.base.FollowListAdapter;
import com.eldano.sportsman.widget.LoadMoreListView;
import com.eldano.sportsman.widget.LoadMoreListener;

import java.util.ArrayList;

public final class PraiseListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, LoadMoreListener {
    LoadMoreListView listView;
    SwipeRefreshLayout refreshLayout;
    String offset;
    String lastId;
    boolean loadComplete;
    FollowListAdapter adapter;
    private PraiseListTask loadTask;
    private String itemId;
    View emptyView;

    @Override
    public void onClick(View v) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_follow;
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        this.query.v(R.id.header_title).text(R.string.like_f);
        this.query.v(R.id.back).visible().clicked(new CloseClickListener(this));
        // Cursors start at "0"; a refresh task also resets them to "0" before it runs.
        this.offset = "0";
        this.lastId = "0";
        this.loadComplete = false;
        this.listView = (LoadMoreListView) rootView.findViewById(android.R.id.list);
        this.emptyView = this.query.v(android.R.id.empty).getView();
        this.refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh_layout);
        this.refreshLayout.setColorSchemeResources(R.color.swipe_color_1, R.color.swipe_color_2, R.color.swipe_color_3, R.color.swipe_color_4);
        ArrayList items = new ArrayList();
        this.adapter = new FollowListAdapter(this.context, items, this.query);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnLoadMoreListener(this);
        this.refreshLayout.setOnRefreshListener(this);
        Bundle args = getArguments();
        // The "id" argument names the item whose likes are listed and is reused by every later
        // task.
        this.itemId = args.getString("id");
        // The initial load uses mode 0, so the spinner is shown and the list is replaced.
        this.loadTask = new PraiseListTask(this, this.itemId, 0);
        this.query.task(this.loadTask);
    }

    @Override
    public void onDestroy() {
        listView.releaseFooter();
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        if (this.loadTask != null) {
            this.loadTask.cancel();
            this.loadTask = null;
            // The cancelled task may have been a page load, so the load-more footer is finished
            // here too.
            this.listView.finishLoadMore();
        }
        this.loadTask = new PraiseListTask(this, this.itemId, 0);
        this.query.task(this.loadTask);
    }

    @Override
    public void onLoadMore() {
        // Paging is refused while a refresh runs or after an empty page, and the footer is
        // finished at once; loadComplete is cleared only when a later task gets a non-empty page.
        if (loadComplete || this.refreshLayout.isRefreshing()) {
            this.listView.finishLoadMore();
            return;
        }
        // Cancels whatever task is running before the next page starts.
        if (this.loadTask != null) {
            this.loadTask.cancel();
            this.loadTask = null;
        }
        this.loadTask = new PraiseListTask(this, this.itemId, 1);
        this.query.task(this.loadTask);
    }

    @Override
    public boolean isLoadMoreDisabled() {
        return this.loadComplete;
    }

    @Override
    protected String getPageName() {
        return "PraiseListFragment";
    }
}

package com.eldano.sportsman.ui.message;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.eldano.sportsman.R;
import com.eldano.sportsman.data.ThreadsContract;
import com.eldano.sportsman.ui.BaseFragment;
import com.eldano.sportsman.ui.activity.ContainerActivity;
import com.eldano.sportsman.ui.message.adapter.NoticeCursorAdapter;

/**
 * The message threads with their unread counts, one ThreadsContract row per type (0 notices, 1
 * at-me, 2 likes, 3 comments). MessageCountTask adds the server's new counts on start and on
 * pull-to-refresh. A row opens the list of its type, which clears the count.
 */
public final class ThreadListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener {

    private static final Class[] LISTS = {NoticeListFragment.class, AtMeListFragment.class,
            PraisedListFragment.class, CommentListFragment.class};

    SwipeRefreshLayout refreshLayout;
    private NoticeCursorAdapter adapter;

    @Override
    public int getLayoutId() {
        // The at-me list layout, as the other message lists.
        return R.layout.at_me_list;
    }

    @Override
    protected void initViews(View root, Bundle savedInstanceState) {
        query.v(R.id.tv_title).text(R.string.msg_title);
        query.v(R.id.iv_left).visible().clicked(this);
        refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipeLayout);
        refreshLayout.setColorSchemeResources(R.color.swip_progress_0, R.color.swip_progress_1, R.color.swip_progress_2, R.color.swip_progress_3);
        refreshLayout.setOnRefreshListener(this);
        ListView listView = (ListView) root.findViewById(android.R.id.list);
        adapter = new NoticeCursorAdapter(context, null);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        onRefresh();
    }

    @Override
    public void onClick(View v) {
        // The title-bar back button.
        getActivity().finish();
    }

    @Override
    public void onRefresh() {
        query.task(new MessageCountTask(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reads the rows again on each return, so a count cleared by a list shows.
        getLoaderManager().restartLoader(0, null, this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Cursor cursor = (Cursor) adapter.getItem(position);
        Intent intent = new Intent(context.getApplicationContext(), ContainerActivity.class);
        intent.putExtra("fragmentname", LISTS[cursor.getInt(1)].getName());
        startActivity(intent);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Column 1 is the type and column 2 the count, as NoticeCursorAdapter reads them.
        return new CursorLoader(context, ThreadsContract.CONTENT_URI,
                new String[]{"_id", "type", "message_count"}, "display=1", null, "type ASC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        adapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        adapter.swapCursor(null);
    }

    @Override
    protected String getPageName() {
        return "ThreadListFragment";
    }
}

/*
 * Lists rows from SectionsContract whose gid matches the "id" argument, and lets the user pick
 * one. initViews builds an empty adapter and starts a cursor loader for that query. onLoadFinished
 * copies the id, name and cover columns into ActionItem objects for the adapter and then destroys
 * the loader. Tapping a row returns its position through ActionItemClickListener, and the back
 * button finishes the activity.
 */
package com.eldano.sportsman.ui.list;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ListView;

import com.eldano.sportsman.R;
import com.eldano.sportsman.data.SectionsContract;
import com.eldano.sportsman.network.action.ActionItem;
import com.eldano.sportsman.ui.BaseFragment;
import com.eldano.sportsman.ui.activity.adapter.VideoListAdapter;

import java.util.ArrayList;
import java.util.List;

public class ActionListFragment extends BaseFragment implements LoaderCallbacks {

	private ListView listView;
	private VideoListAdapter adapter;
	private String courseId;

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		loadActions(loader, (Cursor) data);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_action_list;
	}

	@Override
	protected void initViews(View contentView, Bundle savedInstanceState) {
		query.v(R.id.back).clicked(this);
		Bundle args = getArguments();
		// courseId must be set before the loader starts, because onCreateLoader reads it for the
		// selection argument.
		courseId = args.getString("id");
		query.v(R.id.title).text(R.string.action_list);
		listView = (ListView) query.v(android.R.id.list).getView();
		adapter = new VideoListAdapter(context, new ArrayList<ActionItem>(0));
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ActionItemClickListener(this));
		// If a loader with id 56 is still registered, it is restarted so the query runs again with
		// this fragment as callback; otherwise a new one is created. The same id is destroyed in
		// loadActions.
		if (getLoaderManager().getLoader(56) == null) {
			getLoaderManager().initLoader(56, null, this);
		} else {
			getLoaderManager().restartLoader(56, null, this);
		}
	}

	@Override
	public void onClick(View v) {
		getActivity().finish();
		getActivity().overridePendingTransition(R.anim.page_dismiss_hold, R.anim.page_dismiss_exit);
	}

	@Override
	protected String getPageName() {
		return ActionListFragment.class.getSimpleName();
	}

	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		// The column order id, name, cover matches the indexes 0, 1 and 2 read in loadActions.
		CursorLoader loader = new CursorLoader(context, SectionsContract.CONTENT_URI, new String[] { "id", "name",
				"cover" }, "gid=?", new String[] { courseId }, null);
		return loader;
	}

	/**
	 * Builds the list only when the cursor has at least one row; a null or empty cursor leaves the
	 * adapter's current items, at first the empty list. The loader is destroyed in every case, so
	 * later content changes are not delivered until initViews starts another load.
	 */
	public void loadActions(Loader loader, Cursor data) {
		if (data != null && data.moveToFirst()) {
			List<ActionItem> items = new ArrayList<ActionItem>();
			do {
				ActionItem item = new ActionItem();
				item.id = data.getString(0);
				item.name = data.getString(1);
				item.cover = data.getString(2);
				items.add(item);
			} while (data.moveToNext());
			adapter.setItems(items);
		}
		getLoaderManager().destroyLoader(56);
	}

	@Override
	public void onLoaderReset(Loader loader) {
	}
}

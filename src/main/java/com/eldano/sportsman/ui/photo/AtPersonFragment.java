/*
 * Lists followed users from the FollowsContract content provider so one can be picked for a photo
 * tag, and returns the pick to the calling activity. A CursorLoader with id 5 queries the table.
 * Its first result builds the adapter and starts ContactFetchTask, which replaces the stored rows
 * from the network and restarts the same loader, so the second result only swaps the cursor.
 * Search text sets the keyword field, and each restart re-reads it in onCreateLoader.
 */
package com.eldano.sportsman.ui.photo;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.BaseColumns;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.eldano.sportsman.R;
import com.eldano.sportsman.data.FollowsContract;
import com.eldano.sportsman.network.user.UserItem;
import com.eldano.sportsman.ui.BaseFragment;
import com.eldano.sportsman.ui.photo.contact.TagCursorAdapter;
import com.eldano.sportsman.ui.photo.contact.TagItemHolder;

import java.util.List;

/**
 * 给人打标签的Fragment
 */
public final class AtPersonFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor>,
		AdapterView.OnItemClickListener {

	private TagCursorAdapter adapter;

	private ListView listView;

	EditText searchInput;

	/**
	 * Null until the user types; after that it holds the trimmed search text, which may be empty.
	 * onCreateLoader reads it.
	 */
	String keyword;
	/**
	 * Debounces search input: SearchTextWatcher posts a delayed message, and this handler then
	 * restarts the loader.
	 */
	Handler searchHandler = new SearchHandler(this);

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		bindCursor(loader, cursor);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			getActivity().finish();
			break;
		default:
			break;
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.at_person_layout;
	}

	@Override
	protected void initViews(View v, Bundle savedInstanceState) {
		listView = (ListView) v.findViewById(android.R.id.list);
		searchInput = (EditText) v.findViewById(R.id.search_tag);
		query.v(R.id.title_left).text(R.string.cancel).background(0).visible().clicked(this);
		
		query.v(R.id.confirm).text(R.string.confirm);

		// Loader id 5 is also restarted by ContactFetchTask and destroyed in onDestroyView, so the
		// id must match in all three places.
		if (this.getLoaderManager().getLoader(5) == null) {
			this.getLoaderManager().initLoader(5, null, AtPersonFragment.this);

		} else {
			this.getLoaderManager().restartLoader(5, null, AtPersonFragment.this);
		}

		searchInput.setOnEditorActionListener(new SearchEditorActionListener(this));
		searchInput.addTextChangedListener(new SearchTextWatcher(this));

	}

	/**
	 * The argument is not read; the query filters by the keyword field. Reloads are skipped while
	 * the fragment is detached or has no activity.
	 */
	protected void reloadContacts(String keyword) {
		if (!isDetached() && getActivity() != null) {
			if (this.getLoaderManager().getLoader(5) == null) {
				this.getLoaderManager().initLoader(5, null, AtPersonFragment.this);

			} else {
				this.getLoaderManager().restartLoader(5, null, AtPersonFragment.this);
			}
		}

	}

	public void bindCursor(Loader<Cursor> arg0, Cursor cursor) {

		// A null adapter marks the first load. This is the only place the list is wired up and the
		// network refresh is started, so the fetch runs once per adapter.
		if (adapter == null) {
			adapter = new TagCursorAdapter(context, cursor);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
			// background fetch contacts
			ContactFetchTask fetchTask = new ContactFetchTask(this);
			query.task(fetchTask);

		} else {
			adapter.swapCursor(cursor);
		}
	}

	@Override
	public void onDestroyView() {
		getLoaderManager().destroyLoader(5);
		super.onDestroyView();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The displayed name goes back as "name" and holder.getName() goes back as "userid".
		TagItemHolder holder = (TagItemHolder) arg1.getTag();
		String fullname = holder.getNameView().getText().toString();
		Intent name = new Intent();
		name.putExtra("name", fullname);
		name.putExtra("userid", holder.getName());
		this.getActivity().setResult(Activity.RESULT_OK, name);
		getActivity().finish();
	}

	/**
	 * Runs on ContactFetchTask's background thread. It clears the whole table before inserting, so
	 * rows missing from the latest fetch do not survive, and an empty list leaves the table empty.
	 * A null avatar is stored as an empty string.
	 */
	public void saveContacts(List<UserItem> list) {
		ContentResolver cr = this.context.getContentResolver();
		int size = list.size();

		ContentValues[] cvList = new ContentValues[size];
		for (int i = 0; i < size; ++i) {
			UserItem u = list.get(i);
			ContentValues cv = new ContentValues();
			cv.put("id", u.getId());
			cv.put("avatar", u.getAvatar() == null ? "" : u.getAvatar());
			cv.put("name", u.getName());
			cv.put("description", u.getDescription());
			cvList[i] = cv;
		}
		cr.delete(FollowsContract.CONTENT_URI, null, null);
		cr.bulkInsert(FollowsContract.CONTENT_URI, cvList);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int arg0, Bundle arg1) {
		Uri baseUri = FollowsContract.CONTENT_URI;

		String where = null;
		String[] selectionArgs = null;

		// An empty keyword still takes this branch and gives "%%", which matches every non-null
		// name; only a null keyword skips filtering. For example, the keyword "an" becomes "%an%".
		if (keyword != null) {
			where = "name LIKE ?";
			selectionArgs = new String[1];
			selectionArgs[0] = "%" + keyword + "%";
		}
		String[] projection = { "avatar", "id", "name",
				"description", BaseColumns._ID };

		// LOCALIZED collation orders names by the device locale rather than by raw character
		// codes.
		String sortOrder = "name COLLATE LOCALIZED ASC";
		return new CursorLoader(context, baseUri, projection, where, selectionArgs, sortOrder);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> arg0) {

	}

	@Override
	protected String getPageName() {
		return "AtPersonFragment";
	}
}

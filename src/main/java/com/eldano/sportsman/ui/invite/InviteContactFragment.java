/*
 * Lists phone contacts for SMS invites through a CursorLoader. initViews attaches an adapter with
 * no cursor and then starts or restarts the loader. onCreateLoader queries phone rows that have a
 * number, sorted by the localized primary sort key. onLoadFinished passes the cursor to
 * onContactsLoaded, which swaps it into the adapter. onDestroyView destroys the loader, so a
 * recreated view gets a fresh one.
 */
package com.eldano.sportsman.ui.invite;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ListView;

import com.eldano.sportsman.R;
import com.eldano.sportsman.ui.BaseFragment;
import com.eldano.sportsman.ui.share.SmsShareAdapter;

public final class InviteContactFragment extends BaseFragment  implements LoaderManager.LoaderCallbacks<Cursor>{
	private SmsShareAdapter adapter;
	private ListView listView;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_close:
			getActivity().finish();
			break;

		default:
			break;
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_contact_list;
	}

	@Override
	protected void initViews(View view, Bundle savedInstanceState) {
		query.v(R.id.title).text(R.string.invite_friend_data);
		query.v(R.id.img_close).clicked(this);
		listView = (ListView) view.findViewById(android.R.id.list);
		adapter = new SmsShareAdapter(context, null, query);
		listView.setAdapter(adapter);
		// If a loader with this id already exists, restarting it runs the query again instead of
		// reusing its previous result for the new view.
		if(getLoaderManager().getLoader(LOADER_CONTACT_ID)==null){
			getLoaderManager().initLoader(LOADER_CONTACT_ID, null, this);
		}
		else{
			getLoaderManager().restartLoader(LOADER_CONTACT_ID, null, this);
		}
	}

	/**
	 * Identifies the contacts loader in initViews, in the loader callbacks and in onDestroyView.
	 */
	private static final int LOADER_CONTACT_ID = 45;

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		Uri CONTENT_URI = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
		String[] PHONES_PROJECTION = new String[] {
				ContactsContract.CommonDataKinds.Phone._ID,
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
				ContactsContract.CommonDataKinds.Phone.NUMBER,
				ContactsContract.Data.SORT_KEY_PRIMARY };
		String selection = ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER + " = '1'";// 过滤掉没有手机号的联系人
		// COLLATE LOCALIZED orders the sort keys by the device locale rather than by raw character
		// codes.
		String sortOrder = ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY + " COLLATE LOCALIZED ASC";
		return new CursorLoader(context,  CONTENT_URI,  PHONES_PROJECTION, selection, null, sortOrder);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		onContactsLoaded((Loader<Cursor>)loader, (Cursor)data);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> arg0) {
	}
	
	/**
	 * initViews creates the adapter before the loader starts, so the branch normally taken is
	 * swapCursor on that adapter.
	 */
	public void onContactsLoaded(Loader<Cursor> cursor, Cursor data){
		if(adapter==null){
			adapter = new SmsShareAdapter(context, data,query);
			listView.setAdapter(adapter);
		}
		else{
			adapter.swapCursor(data);
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		getLoaderManager().destroyLoader(LOADER_CONTACT_ID);
		}

	@Override
	protected String getPageName() {
		return "InviteContactFragment";
	}
}

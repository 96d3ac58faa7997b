package com.eldano.sportsman.ui.message;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.cocosw.query.CocoTask;
import com.eldano.sportsman.data.ThreadsContract;
import com.eldano.sportsman.network.ApiConnector;
import com.eldano.sportsman.network.HttpMethod;
import com.eldano.sportsman.network.entity.NoticeCount;
import com.eldano.sportsman.network.entity.NoticeCountRequest;
import com.eldano.sportsman.network.param.QueryParam;
import com.eldano.sportsman.util.CursorUtils;
import com.eldano.sportsman.util.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

class MessageCountTask extends CocoTask {

	String queryPattern = "%d&at_time=%d&likes_time=%d&comments_time=%d";
	final ThreadListFragment owner;

	@Override
	public Object backgroundWork() {
		return fetchCounts();
	}

	@Override
	public void callback(Object ncount2) {
		applyCounts((NoticeCount) ncount2);
	}

	MessageCountTask(ThreadListFragment owner) {
		this.owner = owner;
	}

	@Override
	public void pre() {
		if (!owner.refreshLayout.isRefreshing())
			owner.refreshLayout.setRefreshing(true);
		Cursor cursor = null;
		try {
			// last dates in type order fill the query pattern
			cursor = owner.context.getContentResolver().query(
					ThreadsContract.CONTENT_URI, new String[] { "lastdate" }, "type<5",
					null, "type ASC");
			if (cursor != null && cursor.moveToFirst()) {
				ArrayList<Long> params = new ArrayList<Long>();
				do {
					params.add(cursor.getLong(0));
				} while (cursor.moveToNext());
				queryPattern = String.format(queryPattern, params.toArray());
			} else {
				queryPattern = String.format(queryPattern,0,0,0,0);
			}
			CursorUtils.closeCursor(cursor);
		} catch (Exception e) {
			Logger.reportError(e);
			CursorUtils.closeCursor(cursor);
			queryPattern = String.format(queryPattern,0,0,0,0);
		} 
	}

	public void applyCounts(NoticeCount ncount) {
		owner.refreshLayout.setRefreshing(false);
		if (ncount == null)
			return;
		Uri uri = ThreadsContract.CONTENT_URI;
		ContentValues[] values = new ContentValues[4];
		String[] projection = { "type", "message_count" };
		int[] newcounts = { ncount.systemCount, ncount.atCount, ncount.likesCount, ncount.commentsCount };
		long[] ntimes = { ncount.systemTime, ncount.atTime, ncount.likesTime, ncount.commentsTime };
		Cursor cursor = owner.context.getContentResolver().query(uri, projection, "type<100",
				null, null);
		if (cursor != null && cursor.moveToFirst()) {
			do {
				int type = cursor.getInt(0);
				newcounts[type] += cursor.getInt(1);
			} while (cursor.moveToNext());
		}
		CursorUtils.closeCursor(cursor);

		for (int i = 0; i < 4; i++) {
			ContentValues value = new ContentValues();
			value.put("t_id", 0);
			value.put("type", i);
			value.put("message_count", newcounts[i]);
			value.put("lastdate", ntimes[i]);
			value.put("display", 1);
			values[i] = value;
		}
		owner.context.getContentResolver().bulkInsert(uri, values);
	}

	public NoticeCount fetchCounts() {
		NoticeCount result = null;
		final CountDownLatch latch = new CountDownLatch(1);
		ApiConnector connector = new ApiConnector();
		NoticeCountRequest messageCountRequest = new NoticeCountRequest("https://api.app.example:443/v2",
				latch);
		connector.setHeaders(messageCountRequest.getHeaders());
		try {
			connector.newFetchTask(messageCountRequest.buildUrl(new QueryParam("system_time",
					queryPattern, "?")), null, HttpMethod.HttpGet,
					messageCountRequest.getResponse());
			latch.await();
			result = messageCountRequest.fetchNotices();
		} catch (InterruptedException e) {
			Logger.reportError(e);
		}
		return result;
	}
}

/*
 * Serves the threads table through the messages authority, with the same table and single-row
 * URIs, transactional batch writes and upserting insert as the other providers here. insert
 * matches threads on the pair (type, t_id), and query registers each returned cursor for change
 * notification on the threads content URI. update adds one rule of its own: whenever message_count
 * is written, the read flag is set from it in the same statement.
 */
package com.eldano.sportsman.data;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.util.CursorUtils;
import com.eldano.sportsman.util.Logger;

import java.util.ArrayList;

public class MessageProvider extends ContentProvider {

	/**
	 * Held between calls and refreshed from MyApplication by getDatabase if it is null or closed.
	 */
	private SQLiteDatabase database;
	
	/**
	 * These are the same numeric codes as FollowProvider's, which causes no conflict because each
	 * provider class owns its own matcher.
	 */
	private final static int ALL_THREADS = 10;
	private final static int ONE_THREAD = 11;
	
	private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	
	static {
		// threads/<digits> selects one thread by _id, and any other path under this authority
		// matches nothing.
		uriMatcher.addURI("com.sportsman.provider.messages", "threads", ALL_THREADS);
		uriMatcher.addURI("com.sportsman.provider.messages", "threads/#", ONE_THREAD);
	}
	
	private SQLiteDatabase getDatabase() {
		
		if(database == null || !database.isOpen())
			database = MyApplication.getInstance().getDatabase();
		
		return database;
	}
	
	@Override
	public boolean onCreate() {
		
		// No work is done here; getDatabase opens the shared database lazily.
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		
		final SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		queryBuilder.setTables("threads");
		    
		// For threads/9 the builder adds _id=9, and the caller's selection is then ANDed in.
		switch (uriMatcher.match(uri)) {
		case ONE_THREAD:
			queryBuilder.appendWhere(BaseColumns._ID + "=" + uri.getPathSegments().get(1));
			break;
		}
		
		if(TextUtils.isEmpty(sortOrder))
			sortOrder = BaseColumns._ID;
		
		// Watched on the table's URI, so a loader over these rows reads them again after bulkInsert.
		Cursor cursor = queryBuilder.query(getDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
		cursor.setNotificationUri(getContext().getContentResolver(), ThreadsContract.CONTENT_URI);
		return cursor;
	}
	
	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		
		int rowCount = 0;
		
		// Groups every row into one transaction. insert returns null for rows it could not write,
		// so rowCount counts only rows that were inserted or updated.
		final UriChangeNotifier notifier = new UriChangeNotifier(getContext());

		getDatabase().beginTransactionWithListener(notifier);
		try {
			for(ContentValues value : values)
				if(insert(uri, value) != null)
					rowCount++;
			// Only a call that wrote something passes the table URI to the notifier.
			if(rowCount > 0)
				notifier.addPendingUri(uri);
			getDatabase().setTransactionSuccessful();
		} finally {
			getDatabase().endTransaction();
		}
		
		return rowCount;
	}

	@Override
	public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
			throws OperationApplicationException {
		
		final UriChangeNotifier notifier = new UriChangeNotifier(getContext());
		
		getDatabase().beginTransactionWithListener(notifier);
		try {
			// Operations run back through this provider inside the open transaction; if one
			// throws, the whole batch rolls back at endTransaction.
			final ContentProviderResult[] results = super.applyBatch(operations);
			for(final ContentProviderResult result : results)
				if(result.count == null || result.count > 0)
					notifier.addPendingUri(result.uri);
			getDatabase().setTransactionSuccessful();
			
			return results;
		} finally {
			getDatabase().endTransaction();
		}
	}

	@Override
	public String getType(Uri uri) {
		switch(uriMatcher.match(uri)) {
		case ALL_THREADS:
			return "vnd.sportsman.cursor.dir/threads";
		case ONE_THREAD:
			return "vnd.sportsman.cursor.item/threads";
		case UriMatcher.NO_MATCH:
		default:
			throw new IllegalArgumentException("Unsupported URI: " + uri);
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues contentValues) {
		
		Cursor thread = null;
		
		try {
			if(contentValues == null)
				throw new NullPointerException("contentValues is null");
			
			// t_id is required, and the pair of type and t_id identifies a thread, so the same
			// t_id under two types gives two rows.
			final String thread_type = contentValues.getAsString("type");
			final String t_id = contentValues.getAsString("t_id");
			
			if(t_id == null)
				throw new IllegalArgumentException("id cannot be null");
			
			thread = getDatabase().query(
					"threads",
					new String[] { BaseColumns._ID }, 
					"type=? AND t_id=?",
					new String[] { thread_type, t_id },
					null,
					null,
					null);
			
			// When a match is found, the row is updated by its _id, so exactly that row changes,
			// and its _id is returned in the URI.
			if(thread != null && thread.moveToFirst()){
				
				final int id = thread.getInt(0);
				getDatabase().update(
						"threads",
						contentValues, 
						BaseColumns._ID + "=?",
						new String[] {String.valueOf(id)});
				return ContentUris.withAppendedId(ThreadsContract.CONTENT_URI, id);
			}
			else{
				
				// When there is no match, a new thread row is added; a -1 result from insert is
				// turned into an SQLException and reported below.
				final long id = getDatabase().insert("threads", null, contentValues);
				if(id > 0)
					return ContentUris.withAppendedId(ThreadsContract.CONTENT_URI, id);
				else
					throw new SQLException("Failed to insert row into " + uri);
			}
			
		} catch(Exception e) {
			// Errors are logged and swallowed, giving a null return that bulkInsert leaves out of
			// its count.
			Logger.reportError(e);
		} finally {
			// The lookup cursor is handed to CursorUtils on every path.
			CursorUtils.closeCursor(thread);
		}
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		
		int count = 0;
		
		switch(uriMatcher.match(uri))
		{
		case ALL_THREADS:
			// For the table URI the selection passes straight through, and null deletes every
			// thread.
			count = getDatabase().delete("threads", selection, selectionArgs);
			break;
		case ONE_THREAD:
		{	
			// For threads/9 with selection "type=?" this builds "_id=9 AND (type=?)". The id is
			// inlined, so selectionArgs fill only the caller's placeholders.
			final String existingId = uri.getPathSegments().get(1);
			final StringBuilder sb = new StringBuilder().append(BaseColumns._ID + "=").append(existingId);
			if(!TextUtils.isEmpty(selection))
				sb.append(" AND (").append(selection).append(")");
			
			final String finalSelection = sb.toString();
			
			count = getDatabase().delete("threads", finalSelection, selectionArgs);
			break;
		}
		default:
			throw new IllegalArgumentException("Unsupported URI: " + uri);
		}
		
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		
		// Runs before the URI is matched and changes the caller's values. A message_count of 0
		// stores read=0 and any other count stores read=1, so {message_count: 3} is written as
		// {message_count: 3, read: 1}. Values without message_count leave read untouched.
		if(values.containsKey("message_count")) {
			if(values.getAsInteger("message_count") == 0)
				values.put("read", 0);
			else
				values.put("read", 1);
		}
		
		int count = 0;
		
		switch(uriMatcher.match(uri)) {
		case ALL_THREADS:
			count = getDatabase().update("threads", values, selection, selectionArgs);
			break;
		case ONE_THREAD:
			final String existingId = uri.getPathSegments().get(1);
			// The _id from the path is always kept, and the caller's selection is parenthesised so
			// its own ORs cannot match rows with another _id.
			final String finalSelection = BaseColumns._ID + "=" + existingId
					+ (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")");
			count = getDatabase().update("threads", values, finalSelection, selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Unsupported URI: " + uri);
		}
		
		return count;
	}

}

/*
 * Provider for the recordlog table, matching recordlog and recordlog/<digits> and working like the
 * other providers here. Queries go through SQLiteQueryBuilder with _id as the default order, and
 * writes go to the application-wide database. insert upserts by the id column, and bulkInsert and
 * applyBatch run their rows inside one transaction whose listener is a UriChangeNotifier fed with
 * the changed URIs. Exceptions inside insert are logged and turned into null, while delete, update
 * and getType throw IllegalArgumentException for URIs the matcher does not know.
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

public class LogProvider extends ContentProvider {

	/**
	 * Filled lazily by getDatabase; a closed handle is swapped for a new one from MyApplication.
	 */
	private SQLiteDatabase database;
	
	/**
	 * Codes the matcher returns for the table URI and for the single-row URI.
	 */
	private final static int ALL_RESULTS = 70;
	private final static int ONE_RESULT = 71;
	
	private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	
	static {
		uriMatcher.addURI("com.sportsman.provider.recordlog", "recordlog", ALL_RESULTS);
		uriMatcher.addURI("com.sportsman.provider.recordlog", "recordlog/#", ONE_RESULT);
	}
	
	private SQLiteDatabase getDatabase() {
		
		if(database == null || !database.isOpen())
			database = MyApplication.getInstance().getDatabase();
		
		return database;
	}
	
	@Override
	public boolean onCreate() {
		
		// No setup is done here; returning true reports that the provider loaded, and the database
		// is opened on demand.
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		
		final SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		queryBuilder.setTables("recordlog");
		    
		// recordlog/3 narrows the query to _id=3. The id is inlined, so selectionArgs apply only
		// to the caller's selection.
		switch (uriMatcher.match(uri)) {
		case ONE_RESULT:
			queryBuilder.appendWhere(BaseColumns._ID + "=" + uri.getPathSegments().get(1));
			break;
		}
		
		if(TextUtils.isEmpty(sortOrder))
			sortOrder = BaseColumns._ID;
		
		// The builder combines the appended _id clause with the caller's selection using AND.
		return queryBuilder.query(getDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
	}
	
	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		
		int rowCount = 0;
		
		final UriChangeNotifier notifier = new UriChangeNotifier(getContext());

		getDatabase().beginTransactionWithListener(notifier);
		try {
			// Three values where the second has no id give a rowCount of 2, since insert returns
			// null for that one. The URI is then added once and the other two rows still commit.
			for(ContentValues value : values)
				if(insert(uri, value) != null)
					rowCount++;
			if(rowCount > 0)
				notifier.addPendingUri(uri);
			// Marking success before endTransaction is what keeps the writes; an exception
			// escaping the try skips it, and the transaction rolls back.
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
			// Each operation is dispatched back to this provider's own insert, update or delete,
			// so all of them share this transaction.
			final ContentProviderResult[] results = super.applyBatch(operations);
			// Only results that show a change, or that came from an insert with its null count,
			// add their URI to the notifier.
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
		// The MIME types follow the dir/item split: recordlog is a set of rows and recordlog/<id>
		// is a single row.
		switch(uriMatcher.match(uri)) {
		case ALL_RESULTS:
			return "vnd.sportsman.cursor.dir/recordlog";
		case ONE_RESULT:
			return "vnd.sportsman.cursor.item/recordlog";
		case UriMatcher.NO_MATCH:
		default:
			throw new IllegalArgumentException("Unsupported URI: " + uri);
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues contentValues) {
		
		Cursor recordlog = null;
		
		try {
			if(contentValues == null)
				throw new NullPointerException("contentValues is null");
			
			// This is the upsert key, and a missing id is rejected before any query runs.
			final String log_id = contentValues.getAsString("id");

			if(log_id == null)
				throw new IllegalArgumentException("id cannot be null");
			
			recordlog = getDatabase().query(
					"recordlog",
					new String[] { BaseColumns._ID }, 
					"id=?",
					new String[] { log_id },
					null,
					null,
					null);
			
			// An existing row with this id is updated in place, and every row with that id changes
			// because the update filters on id. The _id of the first row found comes back in the
			// URI.
			if(recordlog != null && recordlog.moveToFirst()){
				
				final int id = recordlog.getInt(0);
				getDatabase().update(
						"recordlog",
						contentValues, 
						"id=?",
						new String[] {log_id});
				return ContentUris.withAppendedId(RecordlogContract.CONTENT_URI, id);
			}
			else{
				
				// Otherwise a new row is added, and the row id that insert returns builds the
				// result URI; 15 gives the contract URI ending in /15.
				final long id = getDatabase().insert("recordlog", null, contentValues);
				if(id > 0)
					return ContentUris.withAppendedId(RecordlogContract.CONTENT_URI, id);
				else
					throw new SQLException("Failed to insert row into " + uri);
			}
			
		} catch(Exception e) {
			// Errors are reported rather than rethrown, so the method returns null for them.
			Logger.reportError(e);
		} finally {
			CursorUtils.closeCursor(recordlog);
		}
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		
		int count = 0;
		
		switch(uriMatcher.match(uri))
		{
		case ALL_RESULTS:
			// For the table URI, the caller's selection decides which rows are deleted, and null
			// removes them all.
			count = getDatabase().delete("recordlog", selection, selectionArgs);
			break;
		case ONE_RESULT:
		{	
			// For recordlog/3 with selection "id=?" this builds "_id=3 AND (id=?)". The id is
			// inlined, so selectionArgs fill only the caller's placeholders.
			final String existingId = uri.getPathSegments().get(1);
			final StringBuilder sb = new StringBuilder().append(BaseColumns._ID + "=").append(existingId);
			if(!TextUtils.isEmpty(selection))
				sb.append(" AND (").append(selection).append(")");
			
			final String finalSelection = sb.toString();
			
			count = getDatabase().delete("recordlog", finalSelection, selectionArgs);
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
		
		int count = 0;
		
		switch(uriMatcher.match(uri)) {
		case ALL_RESULTS:
			count = getDatabase().update("recordlog", values, selection, selectionArgs);
			break;
		case ONE_RESULT:
			final String existingId = uri.getPathSegments().get(1);
			// The id from the path is always part of the clause. The caller's selection, if any,
			// is wrapped in parentheses so an OR inside it cannot widen the match beyond that row.
			final String finalSelection = BaseColumns._ID + "=" + existingId
					+ (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")");
			count = getDatabase().update("recordlog", values, finalSelection, selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Unsupported URI: " + uri);
		}
		
		return count;
	}

}

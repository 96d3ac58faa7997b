/*
 * Serves search tags stored in the SQLite table "searchtag" as a content provider, reached through
 * URIs whose path is "searchtags" for the table or "searchtags/<number>" for one row by _id. All
 * calls use one database handle cached by getDatabase. insert behaves as an upsert keyed on the
 * "id" column. bulkInsert and applyBatch group their writes in a single transaction whose
 * UriChangeNotifier listener gathers the URIs that changed.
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
import android.text.TextUtils;

import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.util.CursorUtils;
import com.eldano.sportsman.util.Logger;

import java.util.ArrayList;

public class SearchTagProvider extends ContentProvider {

    /**
     * Filled on first use by getDatabase; null before then.
     */
    private SQLiteDatabase database;
    // Used for the UriMatcher
    private static final int TAGS = 26;
    /**
     * Match codes for the table path and the single-row path; any other URI yields
     * UriMatcher.NO_MATCH.
     */
    private static final int TAGS_ID = 27;

    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        uriMatcher.addURI("com.sportsman.provider.searchtags", "searchtags", TAGS);
        // The path here is "searchtags" while the table every method uses is "searchtag"; the "#"
        // accepts only digits, so "searchtags/3" gives segment 1 as "3".
        uriMatcher.addURI("com.sportsman.provider.searchtags", "searchtags/#", TAGS_ID);
    }

    @Override
    public boolean onCreate() {
        // Returns true without opening the database, which getDatabase does on first request.
        return true;
    }

    private SQLiteDatabase getDatabase() {
        // A missing or closed handle is replaced by the application's database.
        if (database == null || !database.isOpen()) {
            database = MyApplication.getInstance().getDatabase();
        }
        return database;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        // The table name differs from the URI path "searchtags" checked by the matcher.
        queryBuilder.setTables("searchtag");

        // Only the single-row URI narrows the read; unmatched URIs fall through to a full-table
        // query instead of throwing.
        switch (uriMatcher.match(uri)) {
            case TAGS_ID:
                // For ".../searchtags/3" this adds _id=3, which SQLiteQueryBuilder ANDs with the
                // caller's selection.
                queryBuilder.appendWhere("_id=" + uri.getPathSegments().get(1));
                break;
            case TAGS:
            default:
                break;
        }

        // Rows default to ascending _id when no sort order is given.
        if (TextUtils.isEmpty(sortOrder)) {
            sortOrder = "_id";
        }

        return queryBuilder.query(getDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        int numRows = 0;
        UriChangeNotifier listener = new UriChangeNotifier(getContext());
        // The listener is attached to the transaction, so it is told whether the batch as a whole
        // committed or rolled back.
        getDatabase().beginTransactionWithListener(listener);
        try {
            for (ContentValues value : values) {
                // Each value goes through the upserting insert, so a tag whose id already exists
                // is updated rather than duplicated; a null result marks a failed value, which is
                // left out of the count while the rest still commit.
                if (insert(uri, value) != null) {
                    numRows += 1;
                }
            }
            // A single registration of the table URI stands for the whole batch, made only when at
            // least one value was written.
            if (numRows > 0) {
                listener.addPendingUri(uri);
            }
            // Reached only after every value was tried; an exception before this leaves the
            // transaction unmarked and endTransaction rolls it back.
            getDatabase().setTransactionSuccessful();
        } finally {
            getDatabase().endTransaction();
        }
        return numRows;
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        ContentProviderResult[] results = null;
        UriChangeNotifier listener = new UriChangeNotifier(getContext());
        getDatabase().beginTransactionWithListener(listener);
        try {
            // The base applyBatch sends each operation through this provider's insert, update or
            // delete, so the whole batch shares this transaction and an
            // OperationApplicationException rolls all of it back.
            results = super.applyBatch(operations);
            for (ContentProviderResult result : results) {
                // Insert results carry no count
                if (result.count != null && result.count > 0) {
                    // Only results with a positive row count register their URI; a count of 0
                    // registers nothing.
                    listener.addPendingUri(result.uri);
                }
            }
            getDatabase().setTransactionSuccessful();
        } finally {
            getDatabase().endTransaction();
        }
        return results;
    }

    @Override
    public String getType(Uri uri) {
        String contentType;
        // Unmatched URIs throw here, unlike in query.
        switch (uriMatcher.match(uri)) {
            case TAGS:
                contentType = "vnd.sportsman.cursor.dir/searchtags";
                break;
            case TAGS_ID:
                contentType = "vnd.sportsman.cursor.item/searchtags";
                break;
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
        return contentType;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        Cursor cursor = null;
        try {
            // Thrown inside the try, so a null map or missing "id" is reported by the catch and
            // insert returns null.
            if (contentValues == null) {
                throw new NullPointerException("contentValues is null");
            }

            String ID = contentValues.getAsString("id");
            if (ID == null) {
                throw new IllegalArgumentException("id cannot be null");
            }

            // Searches by the "id" column, separate from the _id row key that appears in returned
            // URIs.
            cursor = getDatabase().query("searchtag",
                    new String[] { "_id" },
                    "id=?",
                    new String[] { ID }, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                // Record already exists so overwrite other data:
                int interval_Id = cursor.getInt(0);
                // Overwrites every row having this "id" and returns the first found _id, e.g. tag
                // id "run" stored at _id 9 gives SearchtagsContract.CONTENT_URI/9.
                getDatabase().update("searchtag",
                        contentValues,
                        "id=?",
                        new String[] { ID });
                return ContentUris.withAppendedId(SearchtagsContract.CONTENT_URI, interval_Id);
            } else {
                // Record doesn't exist so create it:
                long rowID = getDatabase().insert("searchtag", null, contentValues);
                // SQLiteDatabase.insert returns -1 on error, so only a positive row id yields a
                // URI.
                if (rowID > 0) {
                    return ContentUris.withAppendedId(SearchtagsContract.CONTENT_URI, rowID);
                }
                throw new SQLException("Failed to insert row into " + uri);
            }
        } catch (Exception e) {
            Logger.reportError(e);
        } finally {
            // Releases the lookup cursor on both the success and failure paths.
            CursorUtils.closeCursor(cursor);
        }
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = 0;

        switch (uriMatcher.match(uri)) {
            case TAGS:
                // A null selection removes every row in the table.
                count = getDatabase().delete("searchtag", selection, selectionArgs);
                break;
            case TAGS_ID:
                String _id = uri.getPathSegments().get(1);
                // ".../searchtags/3" with selection "a=1 OR b=2" becomes "_id=3 AND (a=1 OR b=2)",
                // so the OR cannot reach beyond row 3.
                StringBuilder whereString = new StringBuilder("_id=" + _id);
                if (!TextUtils.isEmpty(selection)) {
                    whereString.append(" AND (").append(selection).append(")");
                }
                String where = whereString.toString();
                // selectionArgs still match the caller's placeholders, since the _id is written
                // into the clause rather than bound.
                count = getDatabase().delete("searchtag", where, selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }

        return count;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        int count = 0;

        switch (uriMatcher.match(uri)){
            case TAGS:
                // Returns the number of rows changed; with no selection, every row is updated.
                count = getDatabase().update("searchtag", contentValues,
                        selection, selectionArgs);
                break;
            case TAGS_ID:
                String _id = uri.getPathSegments().get(1);
                // Same "_id=N AND (selection)" clause as delete, so an empty selection limits the
                // update to row N alone.
                StringBuilder whereString = new StringBuilder("_id=" + _id);
                if (!TextUtils.isEmpty(selection)) {
                    whereString.append(" AND (").append(selection).append(")");
                }
                count = getDatabase().update("searchtag", contentValues,
                        whereString.toString(), selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }

        return count;
    }
}

/*
 * Serves the "records" SQLite table as a content provider, addressing either the table or one row
 * by its numeric _id. Unlike the upserting inserts of the other tables, insert here always adds a
 * new row and reads no key column first. bulkInsert and applyBatch wrap their writes in one
 * transaction with a UriChangeNotifier listener, gathering the URIs whose rows changed. Every
 * operation obtains the database through getDatabase, which caches the application's handle.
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

public final class RecordProvider extends ContentProvider {

    /**
     * Cached handle; getDatabase fills it on demand and replaces it once it is closed.
     */
    private SQLiteDatabase database;
    // Used for the UriMatcher
    private static final int RECORDS = 30;
    /**
     * Match codes for "records" and "records/#"; unmatched URIs get UriMatcher.NO_MATCH.
     */
    private static final int RECORDS_ID = 31;

    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        uriMatcher.addURI("com.sportsman.provider.records", "records", RECORDS);
        // "#" matches a numeric segment only, so "records/8" is RECORDS_ID and its path segment 1
        // is "8".
        uriMatcher.addURI("com.sportsman.provider.records", "records/#", RECORDS_ID);
    }

    @Override
    public boolean onCreate() {
        // Reports the provider as ready without opening the database.
        return true;
    }

    private SQLiteDatabase getDatabase() {
        // A fresh handle is requested from the application object when none is cached or the
        // cached one has been closed.
        if (database == null || !database.isOpen()) {
            database = MyApplication.getInstance().getDatabase();
        }
        return database;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables("records");

        // An unmatched URI is not rejected here: it falls through and the query covers the whole
        // table.
        switch (uriMatcher.match(uri)) {
            case RECORDS_ID:
                // For ".../records/8" the builder adds _id=8, combined with the caller's selection
                // by AND.
                queryBuilder.appendWhere("_id=" + uri.getPathSegments().get(1));
                break;
            case RECORDS:
            default:
                break;
        }

        // Caller order wins; otherwise rows are sorted by ascending _id.
        if (TextUtils.isEmpty(sortOrder)) {
            sortOrder = "_id";
        }

        return queryBuilder.query(getDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        int numRows = 0;
        UriChangeNotifier listener = new UriChangeNotifier(getContext());
        // The UriChangeNotifier is the transaction's listener, so it is told whether the batch
        // committed or rolled back.
        getDatabase().beginTransactionWithListener(listener);
        try {
            for (ContentValues value : values) {
                // Each value becomes a new row, so the same values given twice produce two rows; a
                // null result means that insert failed and was logged, and it is left out of the
                // count.
                if (insert(uri, value) != null) {
                    numRows += 1;
                }
            }
            // One registration of the table URI covers the batch, made only when a row was added.
            if (numRows > 0) {
                listener.addPendingUri(uri);
            }
            // Reached only if the loop finished; otherwise endTransaction rolls back the rows
            // already inserted.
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
            // The base applyBatch runs each operation through this provider's own methods, so all
            // of them land in this transaction, and an OperationApplicationException aborts it
            // before setTransactionSuccessful.
            results = super.applyBatch(operations);
            for (ContentProviderResult result : results) {
                // Insert results carry no count
                if (result.count != null && result.count > 0) {
                    // Only results with a positive row count register their URI.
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
        // Anything other than the table or a single row is rejected with IllegalArgumentException.
        switch (uriMatcher.match(uri)) {
            case RECORDS:
                contentType = "vnd.sportsman.cursor.dir/records";
                break;
            case RECORDS_ID:
                contentType = "vnd.sportsman.cursor.item/records";
                break;
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
        return contentType;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        try {
            // Thrown inside the try, so a null map is reported by the catch and insert returns
            // null.
            if (contentValues == null) {
                throw new NullPointerException("contentValues is null");
            }

            // No "id" is required and no earlier row is looked up; the values are written as a new
            // row.
            long rowID = getDatabase().insert("records", null, contentValues);
            // SQLiteDatabase.insert returns -1 when the write fails, so only a positive row id
            // produces RecordsContract.CONTENT_URI/<rowId>.
            if (rowID > 0) {
                return ContentUris.withAppendedId(RecordsContract.CONTENT_URI, rowID);
            }
            throw new SQLException("Failed to insert row into " + uri);
        } catch (Exception e) {
            // Every failure, including the SQLException thrown just above, is reported here and
            // turned into a null return.
            Logger.reportError(e);
        } finally {
            CursorUtils.closeCursor((Cursor) null);
        }
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = 0;

        switch (uriMatcher.match(uri)) {
            case RECORDS:
                // With a null selection every row is deleted.
                count = getDatabase().delete("records", selection, selectionArgs);
                break;
            case RECORDS_ID:
                String _id = uri.getPathSegments().get(1);
                // ".../records/8" with selection "a=1 OR b=2" becomes "_id=8 AND (a=1 OR b=2)", so
                // the parentheses hold the delete to row 8.
                StringBuilder whereString = new StringBuilder("_id=" + _id);
                if (!TextUtils.isEmpty(selection)) {
                    whereString.append(" AND (").append(selection).append(")");
                }
                String where = whereString.toString();
                // Caller selectionArgs still match their placeholders because the _id is inlined,
                // not bound.
                count = getDatabase().delete("records", where, selectionArgs);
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
            case RECORDS:
                // Returns how many rows were changed; a null selection changes all of them.
                count = getDatabase().update("records", contentValues,
                        selection, selectionArgs);
                break;
            case RECORDS_ID:
                String _id = uri.getPathSegments().get(1);
                // Builds the same "_id=N AND (selection)" clause as delete.
                StringBuilder whereString = new StringBuilder("_id=" + _id);
                if (!TextUtils.isEmpty(selection)) {
                    whereString.append(" AND (").append(selection).append(")");
                }
                count = getDatabase().update("records", contentValues,
                        whereString.toString(), selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }

        return count;
    }
}

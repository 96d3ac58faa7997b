/*
 * Serves the "partners" SQLite table through Android's content provider interface, routing each
 * call by URI to either the whole table or one row picked by its numeric _id. Every method reaches
 * the database through getDatabase, which caches the handle taken from the application object.
 * Inserts act as upserts keyed on the "id" column. bulkInsert and applyBatch each run their work
 * in a single transaction that carries a UriChangeNotifier, collecting the URIs whose data
 * changed.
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

public final class PartnerProvider extends ContentProvider {

    /**
     * Cached handle, filled lazily by getDatabase rather than in onCreate.
     */
    private SQLiteDatabase database;
    // Used for the UriMatcher
    private static final int PARTNERS = 10;
    /**
     * Codes returned by uriMatcher.match; any other URI yields UriMatcher.NO_MATCH.
     */
    private static final int PARTNERS_ID = 11;

    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        uriMatcher.addURI("com.sportsman.provider.partners", "partners", PARTNERS);
        // The "#" matches only a numeric segment, so for ".../partners/5" the path segments are
        // ["partners", "5"] and get(1) in the methods below reads "5".
        uriMatcher.addURI("com.sportsman.provider.partners", "partners/#", PARTNERS_ID);
    }

    @Override
    public boolean onCreate() {
        // Returning true marks the provider as loaded; no database work happens here, and the
        // handle is fetched on first use instead.
        return true;
    }

    private SQLiteDatabase getDatabase() {
        // Fetches again when the handle was never set or has since been closed, so a closed handle
        // is replaced instead of reused.
        if (database == null || !database.isOpen()) {
            database = MyApplication.getInstance().getDatabase();
        }
        return database;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables("partners");

        // Only the single-row URI narrows the query; the table URI and any unmatched URI fall
        // through and read the whole table, whereas getType, delete and update reject unmatched
        // URIs.
        switch (uriMatcher.match(uri)) {
            case PARTNERS_ID:
                // appendWhere is ANDed with the caller's selection, so ".../partners/5" with
                // selection "name=?" reads rows where _id=5 AND name=?.
                queryBuilder.appendWhere("_id=" + uri.getPathSegments().get(1));
                break;
            case PARTNERS:
            default:
                break;
        }

        // Without an explicit order, rows come back in ascending _id order.
        if (TextUtils.isEmpty(sortOrder)) {
            sortOrder = "_id";
        }

        return queryBuilder.query(getDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        int numRows = 0;
        // The listener is registered on the transaction itself, so it sees whether the whole batch
        // committed or rolled back; changed URIs are handed to it with addPendingUri.
        UriChangeNotifier listener = new UriChangeNotifier(getContext());
        getDatabase().beginTransactionWithListener(listener);
        try {
            for (ContentValues value : values) {
                // Each value goes through insert, so existing ids are updated rather than
                // duplicated; insert returns null on any failure, so that row is simply not
                // counted and the other rows still commit.
                if (insert(uri, value) != null) {
                    numRows += 1;
                }
            }
            // The table URI is registered once for the whole batch and only if a row was written;
            // three values with one failed insert return 2 and register the URI once.
            if (numRows > 0) {
                listener.addPendingUri(uri);
            }
            // Marked successful only after the loop; if anything throws before this,
            // endTransaction in the finally block rolls back every row of the batch.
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
            // The base applyBatch applies each operation through this provider's own insert,
            // update and delete, so they all share this one transaction; an
            // OperationApplicationException skips setTransactionSuccessful and the whole batch
            // rolls back.
            results = super.applyBatch(operations);
            for (ContentProviderResult result : results) {
                // Insert results carry no count
                if (result.count != null && result.count > 0) {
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
        // Unlike query, an unmatched URI is rejected here with IllegalArgumentException.
        switch (uriMatcher.match(uri)) {
            case PARTNERS:
                contentType = "vnd.sportsman.cursor.dir/partners";
                break;
            case PARTNERS_ID:
                contentType = "vnd.sportsman.cursor.item/partners";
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
            // Both checks throw inside the try, so they end in the catch below: the error is
            // reported and insert returns null instead of throwing to the caller.
            if (contentValues == null) {
                throw new NullPointerException("contentValues is null");
            }

            String ID = contentValues.getAsString("id");
            if (ID == null) {
                throw new IllegalArgumentException("id cannot be null");
            }

            // Looks up the row by the "id" column, which is separate from the _id key used in
            // URIs; getAsString turns a numeric id such as 42 into "42" for the bound argument.
            cursor = getDatabase().query("partners",
                    new String[] { "_id" },
                    "id=?",
                    new String[] { ID }, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                // Record already exists so overwrite other data:
                int interval_Id = cursor.getInt(0);
                // The update matches on "id" rather than on the _id just read, so every row with
                // that id is overwritten; id "p1" stored at _id 7 yields CONTENT_URI/7.
                getDatabase().update("partners",
                        contentValues,
                        "id=?",
                        new String[] { ID });
                // The result is built from PartnersContract.CONTENT_URI, not from the uri
                // argument, which is used only in the error message.
                return ContentUris.withAppendedId(PartnersContract.CONTENT_URI, interval_Id);
            } else {
                // Record doesn't exist so create it:
                long rowID = getDatabase().insert("partners", null, contentValues);
                // SQLiteDatabase.insert returns -1 on failure, so a positive row id means the row
                // was written.
                if (rowID > 0) {
                    return ContentUris.withAppendedId(PartnersContract.CONTENT_URI, rowID);
                }
                throw new SQLException("Failed to insert row into " + uri);
            }
        } catch (Exception e) {
            Logger.reportError(e);
        } finally {
            // Closes the lookup cursor whether insert returned a URI or failed.
            CursorUtils.closeCursor(cursor);
        }
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = 0;

        switch (uriMatcher.match(uri)) {
            case PARTNERS:
                // With no selection, SQLiteDatabase.delete removes every row of the table.
                count = getDatabase().delete("partners", selection, selectionArgs);
                break;
            case PARTNERS_ID:
                String _id = uri.getPathSegments().get(1);
                // The caller's selection is wrapped in parentheses, so ".../partners/5" with "a=1
                // OR b=2" becomes "_id=5 AND (a=1 OR b=2)" and the OR cannot reach rows other than
                // 5.
                StringBuilder whereString = new StringBuilder("_id=" + _id);
                if (!TextUtils.isEmpty(selection)) {
                    whereString.append(" AND (").append(selection).append(")");
                }
                String where = whereString.toString();
                // selectionArgs pass through unchanged because the _id is written into the clause,
                // not bound as a placeholder.
                count = getDatabase().delete("partners", where, selectionArgs);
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
            case PARTNERS:
                // Returns how many rows changed; a null selection updates every row.
                count = getDatabase().update("partners", contentValues,
                        selection, selectionArgs);
                break;
            case PARTNERS_ID:
                String _id = uri.getPathSegments().get(1);
                // Same _id-plus-parenthesized-selection clause as delete, so "b=?" on
                // ".../partners/5" updates only row 5 and only if it also has b equal to the
                // argument.
                StringBuilder updateWhere = new StringBuilder("_id=" + _id);
                if (!TextUtils.isEmpty(selection)) {
                    updateWhere.append(" AND (").append(selection).append(")");
                }
                count = getDatabase().update("partners", contentValues,
                        updateWhere.toString(), selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }

        return count;
    }
}

/*
 * Serves the tags SQLite table through a content provider with a collection URI and a numeric
 * single-row URI. Queries, deletes and updates on the single-row URI narrow to its path _id, ANDed
 * with any caller selection. Inserts upsert on the id column. bulkInsert and applyBatch group
 * writes in one transaction on the lazily fetched application database, with a UriChangeNotifier
 * as its listener collecting changed URIs.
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

/**
 * Provider with tags data
 */
public final class TagProvider extends ContentProvider {

    /**
     * Code 20 is the whole tags table and 21 a single row; the # wildcard accepts only digits, so
     * path segment 1 is numeric where it is concatenated into _id= filters.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(
            UriMatcher.NO_MATCH);

    static {
        uriMatcher.addURI("com.sportsman.provider.tags", "tags", 20);
        uriMatcher.addURI("com.sportsman.provider.tags", "tags/#", 21);
    }

    /**
     * Cached handle, set by getDatabase when it is unset or closed.
     */
    private SQLiteDatabase database;

    @Override
    public boolean onCreate () {
        // Returns true at once; the database is obtained on first use.
        return true;
    }

    /**
     * Reuses the cached handle while it is open and otherwise fetches it again from the
     * application object.
     */
    private SQLiteDatabase getDatabase() {
        if (database == null || !database.isOpen()) {
            database = MyApplication.getInstance().getDatabase();
        }
        return database;
    }

    @Override
    public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder) {
        final SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables("tags");
        // Only code 21 adds the _id filter, which SQLiteQueryBuilder ANDs with the caller's
        // selection; every other URI reads the whole tags table under that selection.
        switch (uriMatcher.match(uri)) {
            case 21:
                queryBuilder.appendWhere("_id=" + uri.getPathSegments().get(1));
                break;
            default:
                break;
        }

        // Falls back to _id order when no sort order is given.
        final String orderBy = TextUtils.isEmpty(sortOrder) ? "_id" : sortOrder;
        final Cursor cursor = queryBuilder.query(getDatabase(),projection, selection, selectionArgs, null, null, orderBy);
        return cursor;
    }

    @Override
    public int bulkInsert(final Uri uri, final ContentValues[] contentValues) {
        // Counts only rows for which insert returned a URI; insert logs its own failures and
        // returns null, so a bad row does not stop the loop.
        int numInserted = 0;
        final UriChangeNotifier notifier = new UriChangeNotifier(getContext());
        // One transaction covers the whole loop, with the notifier registered as its listener.
        getDatabase().beginTransactionWithListener(notifier);
        try {
            for (ContentValues cv : contentValues) {
                Uri newUri = insert(uri, cv);
                if (newUri != null) {
                    numInserted++;
                }
            }
            if (numInserted > 0) {
                notifier.addPendingUri(uri);
            }
            // Reached only if the loop finished; otherwise endTransaction rolls the inserts back.
            getDatabase().setTransactionSuccessful();
        } finally {
            getDatabase().endTransaction();
        }
        return numInserted;
    }

    /**
     * super.applyBatch dispatches every operation to this provider's insert, update or delete
     * inside the transaction, and an exception from it skips setTransactionSuccessful, so the
     * batch rolls back as a whole. A result with no count, as an insert gives, or with a count
     * above zero has its own uri passed to the notifier.
     */
    @Override
    public ContentProviderResult[] applyBatch(final ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        final UriChangeNotifier notifier = new UriChangeNotifier(getContext());
        getDatabase().beginTransactionWithListener(notifier);
        try {
            ContentProviderResult[] results = super.applyBatch(operations);
            for (ContentProviderResult result : results) {
                final Integer count = result.count;
                if (count == null || count > 0) {
                    notifier.addPendingUri(result.uri);
                }
            }
            getDatabase().setTransactionSuccessful();
            return results;
        } finally {
            getDatabase().endTransaction();
        }
    }

    @Override
    public String getType(final Uri uri) {
        String type;
        // Code 20 maps to a directory MIME type and 21 to an item type; other URIs throw
        // IllegalArgumentException.
        switch (uriMatcher.match(uri)) {
            case 20:
                type = "vnd.sportsman.cursor.dir/tags";
                break;
            case 21:
                type = "vnd.sportsman.cursor.item/tags";
                break;
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
        return type;
    }

    /**
     * Upserts one tags row matched on the id column, whatever the URI. An existing row is updated
     * and keeps its _id in the result; otherwise a new row is inserted. Any failure, including
     * null values or a missing id, is logged and yields null.
     */
    @Override
    public Uri insert(final Uri uri, final ContentValues contentValues) {
        Uri result = null;
        String id;
        Cursor cursor = null;
        try {
            final SQLiteDatabase db = getDatabase();
            if (contentValues == null) {
                throw new NullPointerException("contentValues is null");
            }
            id = contentValues.getAsString("id");
            if (id == null) {
                throw new IllegalArgumentException("id cannot be null");
            }
            // Reads only _id, to find a row whose id equals the incoming one.
            cursor = db.query("tags", new String[]{"_id"},
                    "id=?", new String[]{id}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int rowId = cursor.getInt(0);
                db.update("tags", contentValues, "id=?", new String[]{id});
                result = ContentUris.withAppendedId(TagsContract.CONTENT_URI, rowId);
            } else {
                long i = db.insert("tags", null, contentValues);
                // insert returns -1 on failure; any row id not above zero is thrown as an
                // SQLException, which the catch below logs.
                if (i > 0) {
                    result = ContentUris.withAppendedId(TagsContract.CONTENT_URI, i);
                } else {
                    throw new SQLException("Failed to insert row into " + uri);
                }
            }
        } catch (Exception e) {
            Logger.reportError(e);
        } finally {
            // Closes the lookup cursor whether or not an error was logged.
            CursorUtils.closeCursor(cursor);
        }
        return result;
    }

    @Override
    public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
        int i = 0;
        switch (uriMatcher.match(uri)) {
            case 20:
                // Passes the caller's selection through; a null selection clears the whole table
                // and returns the number of rows removed.
                i = getDatabase().delete("tags", selection, selectionArgs);
                break;
            case 21:
                // The id is the second path segment. A caller selection is ANDed on, giving "_id="
                // plus the id plus " AND (" plus that selection plus ")".
                final String id = uri.getPathSegments().get(1);
                StringBuilder sb = new StringBuilder("_id");
                sb.append("=").append(id);
                if (!TextUtils.isEmpty(selection)) {
                    sb.append(" AND (").append(selection).append(")");
                }
                String selectionID = sb.toString();
                i = getDatabase().delete("tags", selectionID, selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
        return i;
    }

    @Override
    public int update(final Uri uri, final ContentValues contentValues, final String selection, final String[] selectionArgs) {
        int i = 0;
        switch (uriMatcher.match(uri)) {
            case 20:
                // A null selection updates every row in the tags table.
                i = getDatabase().update("tags", contentValues, selection, selectionArgs);
                break;
            case 21:
                // The row is chosen by the path id; a caller selection is ANDed on.
                final String id = uri.getPathSegments().get(1);
                // tags/9 with no selection gives _id=9; with selection S it becomes _id=9 AND (S),
                // and selectionArgs fill only the placeholders in S.
                String where = "_id=" + id;
                if (!TextUtils.isEmpty(selection)) {
                    where = where + " AND (" + selection + ")";
                }
                i = getDatabase().update("tags", contentValues,
                        where, selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
        return i;
    }
}

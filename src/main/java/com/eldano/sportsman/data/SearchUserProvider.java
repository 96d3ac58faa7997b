/*
 * Exposes the searchuser SQLite table through a content provider that serves a collection URI and
 * a numeric single-row URI. Reads build a query over the table and narrow it to one _id when the
 * path carries one. Writes go to the database handle fetched lazily from the application object.
 * Inserts are upserts keyed on the id column rather than _id. bulkInsert and applyBatch wrap many
 * writes in one transaction whose listener is a UriChangeNotifier, which is given the URIs that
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

public class SearchUserProvider extends ContentProvider {

    /**
     * Code 26 is the whole table and 27 is a single row. The # wildcard matches only a run of
     * digits, so path segment 1 of a 27 URI is numeric, which the _id= string concatenations below
     * rely on.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        uriMatcher.addURI("com.sportsman.provider.searchusers", "searchusers", 26);
        uriMatcher.addURI("com.sportsman.provider.searchusers", "searchusers/#", 27);
    }

    /**
     * Cached handle, set by getDatabase when it is unset or closed.
     */
    private SQLiteDatabase database;

    @Override
    public boolean onCreate() {
        // Returns true without touching the database; the handle is fetched on first use through
        // getDatabase.
        return true;
    }

    /**
     * Refetches the handle from the application object if it has been closed, so methods go
     * through this rather than reading the field.
     */
    private SQLiteDatabase getDatabase() {
        if (database == null || !database.isOpen()) {
            database = MyApplication.getInstance().getDatabase();
        }
        return database;
    }

    @Override
    public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs,
                        final String sortOrder) {
        final SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables("searchuser");

        // Code 27 has no break and falls into 26. SQLiteQueryBuilder joins the appended _id filter
        // to the caller's selection with AND, so searchusers/5 with selection S reads rows
        // matching both _id=5 and S.
        switch (uriMatcher.match(uri)) {
            case 27:
                queryBuilder.appendWhere("_id=" + uri.getPathSegments().get(1));

            case 26:
                break;

            default:
                break;
        }

        // Without a caller sort order, rows come back in _id order.
        final String orderBy = TextUtils.isEmpty(sortOrder) ? "_id" : sortOrder;
        final Cursor cursor = queryBuilder.query(getDatabase(), projection, selection, selectionArgs, null, null, orderBy);
        return cursor;
    }

    @Override
    public int bulkInsert(final Uri uri, final ContentValues[] contentValues) {
        // Counts only rows for which insert returned a URI. Because insert logs its own errors and
        // returns null, a bad row is skipped rather than ending the loop.
        int numInserted = 0;

        final UriChangeNotifier notifier = new UriChangeNotifier(getContext());
        // One transaction surrounds every insert in the loop, with the notifier registered as its
        // listener.
        getDatabase().beginTransactionWithListener(notifier);

        try {
            for (ContentValues cv : contentValues) {
                Uri newUri = insert(uri, cv);
                if (newUri != null) {
                    numInserted++;
                }
            }

            // Records the collection URI once, and only if at least one row was written.
            if (numInserted > 0) {
                notifier.addPendingUri(uri);
            }
            // Marked successful only after the loop completes; endTransaction in finally then
            // commits, or rolls back if the loop threw.
            getDatabase().setTransactionSuccessful();

        } finally {
            getDatabase().endTransaction();
        }
        return numInserted;
    }

    /**
     * super.applyBatch applies each operation through this provider's own insert, update and
     * delete, all inside one transaction. An exception it raises skips setTransactionSuccessful,
     * so endTransaction rolls every operation back. Results line up with operations by index. An
     * insert result carries a URI, which is recorded; an update or delete result carries a count,
     * and the operation's URI is recorded only when that count is above zero.
     */
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        final UriChangeNotifier notifier = new UriChangeNotifier(getContext());
        getDatabase().beginTransactionWithListener(notifier);

        try {
            ContentProviderResult[] results = super.applyBatch(operations);
            for (int index = 0; index < results.length; index++) {
                ContentProviderResult result = results[index];
                if (result.uri != null) {
                    notifier.addPendingUri(result.uri);
                } else if (result.count != null && result.count > 0) {
                    notifier.addPendingUri(operations.get(index).getUri());
                }
            }
            getDatabase().setTransactionSuccessful();
            return results;

        } finally {
            getDatabase().endTransaction();
        }
    }

    /**
     * Code 26 maps to a directory MIME type and 27 to an item type; any other URI throws
     * IllegalArgumentException.
     */
    @Override
    public String getType(final Uri uri) {
        String type;
        switch (uriMatcher.match(uri)) {
            case 26:
                type = "vnd.sportsman.cursor.dir/searchusers";
                break;

            case 27:
                type = "vnd.sportsman.cursor.item/searchusers";
                break;

            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
        return type;
    }

    /**
     * Upserts one row keyed on the id column and ignores the URI passed in. If a row with that id
     * exists it is updated in place, and the result holds its existing _id; otherwise a new row is
     * inserted. Failures such as null values, a missing id or a failed insert are caught and
     * logged, and the method returns null instead of throwing.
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

            // Reads only _id, to find a row whose id equals the incoming one; the id is bound as
            // an argument.
            cursor = db.query("searchuser", new String[]{"_id"},
                    "id=?", new String[]{id}, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                int rowId = cursor.getInt(0);
                // Overwrites the columns present in contentValues for rows with this id. The
                // returned URI is built from the contract's content URI, not the request URI.
                db.update("searchuser", contentValues, "id=?", new String[]{id});
                result = ContentUris.withAppendedId(SearchusersContract.CONTENT_URI, rowId);
            } else {
                long i = db.insert("searchuser", null, contentValues);
                // SQLiteDatabase.insert returns -1 on failure. Any row id not above zero becomes
                // an SQLException, which the catch below logs.
                if (i > 0) {
                    result = ContentUris.withAppendedId(SearchusersContract.CONTENT_URI, i);
                } else {
                    throw new SQLException("Failed to insert row into " + uri);
                }
            }

        } catch (Exception e) {
            Logger.reportError(e);

        } finally {
            // Runs on both paths, so the lookup cursor is closed even after an error has been
            // logged.
            CursorUtils.closeCursor(cursor);
        }
        return result;
    }

    @Override
    public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
        int i = 0;

        switch (uriMatcher.match(uri)) {
            case 26:
                // Passes the caller's selection through unchanged; a null selection deletes every
                // row, and the count of removed rows is returned.
                i = getDatabase().delete("searchuser", selection, selectionArgs);
                break;

            case 27:
                // The id is the second path segment, so searchusers/5 gives "5". A caller
                // selection is ANDed on, giving "_id=5 AND (" plus that selection plus ")". selectionArgs
                // bind only the caller's placeholders.
                final String id = uri.getPathSegments().get(1);
                StringBuilder sb = new StringBuilder("_id");
                sb.append("=").append(id);

                if (!TextUtils.isEmpty(selection)) {
                    sb.append(" AND (").append(selection).append(")");
                }
                String selectionID = sb.toString();
                i = getDatabase().delete("searchuser", selectionID, selectionArgs);
                break;

            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
        return i;
    }

    @Override
    public int update(final Uri uri, final ContentValues contentValues, final String selection,
                      final String[] selectionArgs) {
        int i = 0;

        switch (uriMatcher.match(uri)) {
            case 26:
                // A null selection here updates every row in the table.
                i = getDatabase().update("searchuser", contentValues, selection, selectionArgs);
                break;

            case 27:
                // The row is chosen by the path id; a caller selection is ANDed on.
                final String id = uri.getPathSegments().get(1);
                // For searchusers/5 with no selection the where clause is just _id=5;
                // selectionArgs bind only the placeholders in the caller's selection.
                i = getDatabase().update("searchuser", contentValues, "_id=" + id
                        + (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")"), selectionArgs);
                break;

            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
        return i;
    }

}

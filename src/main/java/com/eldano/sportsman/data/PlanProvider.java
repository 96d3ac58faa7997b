/*
 * Serves the "plan" SQLite table as a content provider, where the "plan" URI addresses the whole
 * table and "plan/<number>" a single row by _id. All calls share one database handle cached by
 * getDatabase. Query cursors are registered for change notification on the URI they were read
 * from. Batch writes run inside one transaction whose UriChangeNotifier listener collects the URIs
 * that changed, while insert updates an existing row with the same "id" instead of adding a second
 * one.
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

public class PlanProvider extends ContentProvider {

    /**
     * Lazily set by getDatabase; stays null until the first call that touches the table.
     */
    private SQLiteDatabase database;
    // Used for the UriMatcher
    private static final int PLAN = 50;
    /**
     * Match codes for the table URI and the single-row URI; UriMatcher.match returns NO_MATCH for
     * anything else.
     */
    private static final int PLAN_ID = 51;

    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        uriMatcher.addURI("com.sportsman.provider.plan", "plan", PLAN);
        // Because "#" accepts only digits, "plan/12" matches PLAN_ID while "plan/abc" matches
        // nothing.
        uriMatcher.addURI("com.sportsman.provider.plan", "plan/#", PLAN_ID);
    }

    @Override
    public boolean onCreate() {
        // The database is not touched here; getDatabase obtains it when the first request arrives.
        return true;
    }

    private SQLiteDatabase getDatabase() {
        // Replaces a missing or closed handle with the one held by the application object.
        if (database == null || !database.isOpen()) {
            database = MyApplication.getInstance().getDatabase();
        }
        return database;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables("plan");

        switch (uriMatcher.match(uri)) {
            case PLAN_ID:
                // Segment 1 is the number after "plan/"; for ".../plan/12" the builder adds
                // _id=12, which SQLiteQueryBuilder ANDs with any caller selection.
                queryBuilder.appendWhere("_id=" + uri.getPathSegments().get(1));
                break;
            case PLAN:
            // A URI that matches neither pattern is not rejected here and reads the full table.
            default:
                break;
        }

        if (TextUtils.isEmpty(sortOrder)) {
            // An empty or null sort order falls back to ascending _id.
            sortOrder = "_id";
        }

        Cursor cursor = queryBuilder.query(getDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
        if (cursor != null) {
            // Registers the cursor against the requested URI so a change notification on that URI
            // tells its observers to reload.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return cursor;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        int numRows = 0;
        UriChangeNotifier listener = new UriChangeNotifier(getContext());
        // One transaction for the whole array, with the listener attached so it learns of the
        // commit or rollback.
        getDatabase().beginTransactionWithListener(listener);
        try {
            for (ContentValues value : values) {
                // insert reports failures by returning null rather than throwing, so a failed
                // value is skipped and not counted while the others are still committed.
                if (insert(uri, value) != null) {
                    numRows += 1;
                }
            }
            // The single table URI stands for the whole batch and is registered only when at least
            // one value was stored.
            if (numRows > 0) {
                listener.addPendingUri(uri);
            }
            // Set only after every value has been tried; an exception before this leaves the
            // transaction unmarked, and endTransaction rolls it back.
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
            // The base implementation applies each operation through this provider, and its result
            // array has one entry per operation in the same order, which lets index i pair
            // results[i] with operations.get(i).
            results = super.applyBatch(operations);
            for (int i = 0; i < results.length; i++) {
                ContentProviderResult result = results[i];
                // Insert results carry a URI but no count, while update and delete results carry
                // a count but no URI, so the operation's own URI is used.
                if (result.uri != null || (result.count != null && result.count > 0)) {
                    // An insert result with a URI or an update or delete result that touched one
                    // or more rows registers that operation's URI; an update that changed 0 rows
                    // registers nothing.
                    listener.addPendingUri(operations.get(i).getUri());
                }
            }
            getDatabase().setTransactionSuccessful();
        } finally {
            // Commits when marked successful above, otherwise rolls back every operation of the
            // batch.
            getDatabase().endTransaction();
        }
        return results;
    }

    @Override
    public String getType(Uri uri) {
        String contentType;
        // dir type for the table URI, item type for a single row; any other URI throws.
        switch (uriMatcher.match(uri)) {
            case PLAN:
                contentType = "vnd.sportsman.cursor.dir/plan";
                break;
            case PLAN_ID:
                contentType = "vnd.sportsman.cursor.item/plan";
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
            // These checks throw inside the try, so a null map or missing "id" ends in the catch:
            // it is reported and null is returned.
            if (contentValues == null) {
                throw new NullPointerException("contentValues is null");
            }

            String ID = contentValues.getAsString("id");
            if (ID == null) {
                throw new IllegalArgumentException("id cannot be null");
            }

            // Finds an existing row by its "id" value, which differs from the _id row key placed
            // in returned URIs.
            cursor = getDatabase().query("plan",
                    new String[] { "_id" },
                    "id=?",
                    new String[] { ID }, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                // Record already exists so overwrite other data:
                int interval_Id = cursor.getInt(0);
                // Overwrites every row with this "id" using the new values, then returns a URI
                // with the first found _id, e.g. id "w3" at _id 4 gives
                // PlanContract.CONTENT_URI/4.
                getDatabase().update("plan",
                        contentValues,
                        "id=?",
                        new String[] { ID });
                return ContentUris.withAppendedId(PlanContract.CONTENT_URI, interval_Id);
            } else {
                // Record doesn't exist so create it:
                long rowID = getDatabase().insert("plan", null, contentValues);
                // SQLiteDatabase.insert returns -1 on error, so only a positive row id yields a
                // URI.
                if (rowID > 0) {
                    return ContentUris.withAppendedId(PlanContract.CONTENT_URI, rowID);
                }
                throw new SQLException("Failed to insert row into " + uri);
            }
        } catch (Exception e) {
            Logger.reportError(e);
        } finally {
            // Closes the lookup cursor on both the success and failure paths.
            CursorUtils.closeCursor(cursor);
        }
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = 0;

        switch (uriMatcher.match(uri)) {
            case PLAN:
                // A null selection deletes every row in the table; the return value is the number
                // removed.
                count = getDatabase().delete("plan", selection, selectionArgs);
                break;
            case PLAN_ID:
                String _id = uri.getPathSegments().get(1);
                // ".../plan/12" with selection "a=1 OR b=2" becomes "_id=12 AND (a=1 OR b=2)"; the
                // parentheses keep the OR from matching rows other than 12.
                StringBuilder whereString = new StringBuilder("_id=" + _id);
                if (!TextUtils.isEmpty(selection)) {
                    whereString.append(" AND (").append(selection).append(")");
                }
                String where = whereString.toString();
                // selectionArgs still line up with the caller's placeholders because the _id is
                // written literally into the clause.
                count = getDatabase().delete("plan", where, selectionArgs);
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
            case PLAN:
                count = getDatabase().update("plan", contentValues,
                        selection, selectionArgs);
                break;
            case PLAN_ID:
                String _id = uri.getPathSegments().get(1);
                // Built by plain concatenation, giving the same "_id=N AND (selection)" clause
                // that delete builds.
                String updateWhere = "_id=" + _id;
                if (!TextUtils.isEmpty(selection)) {
                    updateWhere += " AND (" + selection + ")";
                }
                // Returns the number of rows updated, 0 when the id or the extra selection matched
                // nothing.
                count = getDatabase().update("plan", contentValues,
                        updateWhere, selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }

        return count;
    }
}

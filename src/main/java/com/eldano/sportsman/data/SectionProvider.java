/*
 * Serves two SQLite tables, sections and actgroup, through one content provider, each with a
 * collection URI and a numeric single-row URI. The matched code picks the table in every
 * operation. Query, delete and update narrow to the path _id for single-row URIs. Insert upserts
 * against a natural key: id plus gid for sections, and id alone for actgroup. bulkInsert and
 * applyBatch run many writes in one transaction on the lazily fetched application database,
 * passing changed URIs to a UriChangeNotifier registered as that transaction's listener.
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
 * Provider with sections and actgroup data
 */
public final class SectionProvider extends ContentProvider {

    /**
     * Codes 20 and 21 are the sections table and one of its rows; 22 and 23 are actgroup and one
     * of its rows. The # wildcard matches only digits, so the path id concatenated into _id=
     * filters is numeric.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        uriMatcher.addURI("com.sportsman.provider.sections", "sections", 20);
        uriMatcher.addURI("com.sportsman.provider.sections", "sections/#", 21);

        uriMatcher.addURI("com.sportsman.provider.sections", "actgroup", 22);
        uriMatcher.addURI("com.sportsman.provider.sections", "actgroup/#", 23);
    }

    /**
     * Cached handle, set by getDatabase when it is unset or closed.
     */
    private SQLiteDatabase database;

    @Override
    public boolean onCreate() {
        // Returns true without opening anything; the database is fetched on first use.
        return true;
    }

    /**
     * Fetches the handle from the application object, again if the cached one has been closed, so
     * every method goes through here.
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
        // Item codes append their _id filter and fall through, with no break, to the collection
        // code that sets the table. So sections/5 queries the sections table with _id=5 ANDed onto
        // any caller selection, and actgroup/5 does the same on actgroup.
        switch (uriMatcher.match(uri)) {
            case 21:
                queryBuilder.appendWhere("_id=" + uri.getPathSegments().get(1));
            case 20:
                queryBuilder.setTables("sections");
                break;
            case 23:
                queryBuilder.appendWhere("_id=" + uri.getPathSegments().get(1));
            case 22:
                queryBuilder.setTables("actgroup");
                break;
            default:
                break;
        }

        // Rows come back in _id order unless the caller gives a sort order.
        final String orderBy = TextUtils.isEmpty(sortOrder) ? "_id" : sortOrder;
        final Cursor cursor = queryBuilder.query(getDatabase(), projection, selection, selectionArgs, null, null, orderBy);
        return cursor;
    }

    @Override
    public int bulkInsert(final Uri uri, final ContentValues[] contentValues) {
        // Every value is inserted under the same URI, so one call writes into one table only.
        // Values that insert rejects come back null and are not counted.
        int numInserted = 0;

        final UriChangeNotifier notifier = new UriChangeNotifier(getContext());
        // All inserts share one transaction, with the notifier as its listener.
        getDatabase().beginTransactionWithListener(notifier);

        try {
            for (ContentValues cv : contentValues) {
                Uri newUri = insert(uri, cv);
                if (newUri != null) {
                    numInserted++;
                }
            }

            // The collection URI is recorded once, and only when a row was written.
            if (numInserted > 0) {
                notifier.addPendingUri(uri);
            }
            // Set only after the whole loop runs; if the loop throws, endTransaction rolls back
            // instead of committing.
            getDatabase().setTransactionSuccessful();

        } finally {
            getDatabase().endTransaction();
        }
        return numInserted;
    }

    /**
     * super.applyBatch routes each operation back into this provider's insert, update or delete
     * within the one transaction. Any exception skips setTransactionSuccessful, so the batch rolls
     * back as a whole. Each result sits at the same index as its operation. A result URI, as an
     * insert gives, is recorded directly; otherwise the operation's URI is recorded when its count
     * is above zero.
     */
    @Override
    public ContentProviderResult[] applyBatch(final ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        final UriChangeNotifier notifier = new UriChangeNotifier(getContext());
        getDatabase().beginTransactionWithListener(notifier);

        try {
            ContentProviderResult[] results = super.applyBatch(operations);
            for (int r = 0; r < results.length; r++) {
                ContentProviderResult result = results[r];
                if (result.uri != null) {
                    notifier.addPendingUri(result.uri);
                } else if (result.count != null && result.count > 0) {
                    notifier.addPendingUri(operations.get(r).getUri());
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
        // Each table gets a directory type for its collection code and an item type for its
        // single-row code; unmatched URIs throw IllegalArgumentException.
        switch (uriMatcher.match(uri)) {
            case 20:
                type = "vnd.sportsman.cursor.dir/sections";
                break;

            case 21:
                type = "vnd.sportsman.cursor.item/sections";
                break;

            case 22:
                type = "vnd.sportsman.cursor.dir/actgroup";
                break;

            case 23:
                type = "vnd.sportsman.cursor.item/actgroup";
                break;

            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
        return type;
    }

    /**
     * Upserts one row into the table chosen by the URI code, and only the collection codes 20 and
     * 22 write anything; item URIs and unmatched URIs leave the result null. A sections row is
     * matched on both id and gid, so the same id under two gid values gives two rows, while
     * actgroup rows are matched on id alone. Errors of any kind are caught and logged, and null is
     * returned.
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
            switch (uriMatcher.match(uri)) {
                case 20:
                    String gid = contentValues.getAsString("gid");
                    if (id == null || gid == null) {
                        throw new IllegalArgumentException("id,gid cannot be null");
                    }
                    // Looks up an existing row by the id and gid pair, both bound as arguments.
                    cursor = db.query("sections", new String[]{"_id"},
                            "id=? AND gid=?", new String[]{id, gid}, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int rowId = cursor.getInt(0);
                        // Existing row: the columns present in contentValues are overwritten, and
                        // the URI reuses the row's _id.
                        db.update("sections", contentValues, "id=? AND gid=?", new String[]{id, gid}
                        );
                        result = ContentUris.withAppendedId(SectionsContract.CONTENT_URI, rowId);
                    } else {
                        // New row: insert returns -1 on failure, and any id not above zero is
                        // thrown as an SQLException for the catch below to log.
                        long i = db.insert("sections", null, contentValues);
                        if (i > 0) {
                            result = ContentUris.withAppendedId(SectionsContract.CONTENT_URI, i);
                        } else {
                            throw new SQLException("Failed to insert row into " + uri);
                        }
                    }
                    break;
                case 22:
                    if (id == null) {
                        throw new IllegalArgumentException("id,category cannot be null");
                    }
                    // The actgroup lookup matches on id only.
                    cursor = db.query("actgroup", new String[]{"_id"},
                            "id=?", new String[]{id}, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int rowId = cursor.getInt(0);
                        db.update("actgroup", contentValues, "id=?", new String[]{id});
                        result = ContentUris.withAppendedId(ActgroupContract.CONTENT_URI, rowId);
                    } else {
                        long i = db.insert("actgroup", null, contentValues);
                        if (i > 0) {
                            result = ContentUris.withAppendedId(ActgroupContract.CONTENT_URI, i);
                        } else {
                            throw new SQLException("Failed to insert row into " + uri);
                        }
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            Logger.reportError(e);
        } finally {
            // Closes the lookup cursor on every path, including after a logged error.
            CursorUtils.closeCursor(cursor);
        }
        return result;
    }

    @Override
    public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
        int i = 0;
        switch (uriMatcher.match(uri)) {
            // Collection deletes pass the caller's selection as is; a null selection removes every
            // row of the table.
            case 20:
                i = getDatabase().delete("sections", selection, selectionArgs);
                break;
            case 21:
                // The id is the second path segment, so sections/5 gives "5". A caller selection
                // is ANDed on, giving "_id=5 AND (" plus that selection plus ")". selectionArgs bind only
                // the caller's placeholders.
                final String id = uri.getPathSegments().get(1);
                StringBuilder sb = new StringBuilder("_id");
                sb.append("=").append(id);
                if (!TextUtils.isEmpty(selection)) {
                    sb.append(" AND (").append(selection).append(")");
                }
                String selectionID = sb.toString();
                i = getDatabase().delete("sections", selectionID, selectionArgs);
                break;
            case 22:
                i = getDatabase().delete("actgroup", selection, selectionArgs);
                break;
            case 23:
                // Same filter as case 21, applied to actgroup: actgroup/7 with selection S deletes
                // rows matching both _id=7 and S.
                final String id2 = uri.getPathSegments().get(1);
                StringBuilder sb2 = new StringBuilder("_id");
                sb2.append("=").append(id2);
                if (!TextUtils.isEmpty(selection)) {
                    sb2.append(" AND (").append(selection).append(")");
                }
                String selectionID2 = sb2.toString();
                i = getDatabase().delete("actgroup", selectionID2, selectionArgs);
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
            case 20:
                // Collection updates use the caller's selection directly; with null, every
                // sections row is updated.
                i = getDatabase().update("sections", contentValues, selection, selectionArgs);
                break;
            case 21:
                // For codes 21 and 23, the row is chosen by the path id; a caller selection is
                // ANDed on.
                final String id = uri.getPathSegments().get(1);
                i = getDatabase().update("sections", contentValues, "_id=" + id
                        + (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")"), selectionArgs);
                break;
            case 22:
                i = getDatabase().update("actgroup", contentValues, selection, selectionArgs);
                break;
            case 23:
                // With no selection, actgroup/7 updates only the row where _id=7.
                final String id2 = uri.getPathSegments().get(1);
                i = getDatabase().update("actgroup", contentValues, "_id=" + id2
                        + (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")"), selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
        return i;
    }

}

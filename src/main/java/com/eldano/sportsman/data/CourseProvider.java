/*
 * Serves the courses table of the application's SQLite database to content resolvers. Query,
 * delete and update pass the URI through where, which turns a courses/# URI into a _id condition
 * joined to the caller's selection; a plain courses URI passes the selection unchanged. Insert
 * ignores the URI and upserts by the id column, so sending the same course twice updates the
 * existing row rather than adding a second one.
 */
package com.eldano.sportsman.data;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.util.CursorUtils;

/**
 * Content provider over the "courses" table, like PlanProvider: inserts are upserts keyed by the
 * "id" column, while "courses/#" URIs address the SQLite "_id" row id.
 */
public class CourseProvider extends ContentProvider {

    private static final int COURSES = 60;
    private static final int COURSE_ID = 61;

    /**
     * Both patterns share one authority. Any other URI matches NO_MATCH (-1), which getType
     * rejects and where treats like a plain courses URI.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        uriMatcher.addURI("com.sportsman.provider.courses", "courses", COURSES);
        uriMatcher.addURI("com.sportsman.provider.courses", "courses/#", COURSE_ID);
    }

    @Override
    public boolean onCreate() {
        // There is nothing to open here, because each call takes the database from MyApplication.
        return true;
    }

    private SQLiteDatabase getDatabase() {
        return MyApplication.getInstance().getDatabase();
    }

    /** The selection, narrowed to the row of a "courses/#" URI. */
    private static String where(Uri uri, String selection) {
        if (uriMatcher.match(uri) == COURSE_ID) {
            // For courses/7 with the selection "name=?", the result is "_id=7 AND (name=?)". The
            // parentheses keep an OR in the caller's selection from escaping the row condition.
            String row = "_id=" + ContentUris.parseId(uri);
            return TextUtils.isEmpty(selection) ? row : row + " AND (" + selection + ")";
        }
        return selection;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables("courses");
        // When no sort order is given, rows come back ordered by _id.
        return queryBuilder.query(getDatabase(), projection, where(uri, selection), selectionArgs, null, null,
                TextUtils.isEmpty(sortOrder) ? "_id" : sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        switch (uriMatcher.match(uri)) {
            case COURSES:
                return "vnd.sportsman.cursor.dir/courses";
            case COURSE_ID:
                return "vnd.sportsman.cursor.item/courses";
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
    }

    /** Updates the rows with the values' "id" when there are any, else inserts one. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String id = values.getAsString("id");
        Cursor cursor = getDatabase().query("courses", new String[] { "_id" }, "id=?", new String[] { id },
                null, null, null);
        try {
            // A match updates every row carrying that id but returns the _id of the first row
            // found. The URI is built on CoursesContract.CONTENT_URI, not on the URI passed in.
            if (cursor.moveToFirst()) {
                getDatabase().update("courses", values, "id=?", new String[] { id });
                return ContentUris.withAppendedId(CoursesContract.CONTENT_URI, cursor.getLong(0));
            }
        } finally {
            CursorUtils.closeCursor(cursor);
        }
        long rowId = getDatabase().insert("courses", null, values);
        // SQLiteDatabase.insert returns -1 on failure, which produces null here instead of a URI.
        return rowId > 0 ? ContentUris.withAppendedId(CoursesContract.CONTENT_URI, rowId) : null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return getDatabase().delete("courses", where(uri, selection), selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return getDatabase().update("courses", values, where(uri, selection), selectionArgs);
    }
}

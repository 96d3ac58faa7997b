/*
 * Counts plan rows whose type is 0 through the content resolver, and closes cursors only when they
 * are open.
 */
package com.eldano.sportsman.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import com.eldano.sportsman.data.PlanContract;

public final class CursorUtils {

    public static final int countRecords(Context context) {
        String selection = "type=0";
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(PlanContract.CONTENT_URI, null, selection, null, null);
        int count = 0;
        // A null cursor or an empty one leaves count at 0; otherwise getCount gives the full
        // number of rows.
        if (null != cursor && cursor.moveToFirst()) {
            count = cursor.getCount();
        }

        closeCursor(cursor);

        return count;
    }

    /**
     * Accepts null and already closed cursors, so callers can call it without checking first.
     */
    public static final void closeCursor(Cursor cursor) {
        if (null != cursor && !cursor.isClosed()) {
            cursor.close();
        }
    }
}

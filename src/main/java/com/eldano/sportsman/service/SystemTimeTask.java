/*
 * Asks the server for new notice counts since the last known time of each of four notice types,
 * then stores the merged counts. pre reads the stored lastdate values from the threads table and
 * formats them into queryFormat. backgroundWork sends that string as the system_time parameter and
 * waits on a latch. callback adds the stored counts to the fetched ones and bulk-inserts one row
 * per type. The fetch sends whatever queryFormat holds, so pre must replace the pattern first.
 */
package com.eldano.sportsman.service;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.cocosw.query.CocoTask;
import com.eldano.sportsman.data.ThreadsContract;
import com.eldano.sportsman.network.ApiConnector;
import com.eldano.sportsman.network.HttpMethod;
import com.eldano.sportsman.network.entity.NoticeCount;
import com.eldano.sportsman.network.entity.NoticeCountRequest;
import com.eldano.sportsman.network.param.QueryParam;
import com.eldano.sportsman.util.CursorUtils;
import com.eldano.sportsman.util.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

class SystemTimeTask extends CocoTask {
    final SyncService service;

    SystemTimeTask(SyncService sv) {
        this.service = sv;
    }

    /**
     * Starts as a pattern for four times in type order (system, at, likes, comments) and is
     * overwritten with the filled-in string.
     */
    String queryFormat = "%d&at_time=%d&likes_time=%d&comments_time=%d";

    // fills in the last known time of each notice type, ordered by type
    @Override
    public void pre() {
        Cursor cursor = null;
        try {
            cursor = service.getContentResolver().query(ThreadsContract.CONTENT_URI, new String[]{"lastdate"}, "type<5", null, "type ASC");
            if (cursor != null && cursor.moveToFirst()) {
                ArrayList<Long> data = new ArrayList<>();

                do {
                    data.add(cursor.getLong(0));
                } while (cursor.moveToNext());

                // This needs at least four rows: times 5, 6, 7, 8 give
                // 5&at_time=6&likes_time=7&comments_time=8. With only three rows String.format
                // throws, and the catch falls back to zeros; rows beyond the fourth are ignored.
                queryFormat = String.format(queryFormat, data.toArray());
            } else {
                queryFormat = String.format(queryFormat, 0, 0, 0, 0);
            }
        } catch (Exception e) {
            Logger.reportError(e);
            queryFormat = String.format(queryFormat, 0, 0, 0, 0);
        } finally {
            CursorUtils.closeCursor(cursor);
        }
    }

    @Override
    public Object backgroundWork() {
        return fetchSystemTime();
    }

    @Override
    public void callback(Object i) {
        saveCounts((NoticeCount) i);
    }

    public NoticeCount fetchSystemTime() {
        NoticeCount count = null;
        CountDownLatch latch = new CountDownLatch(1);
        ApiConnector connector = new ApiConnector();
        NoticeCountRequest request = new NoticeCountRequest("https://api.fitness.example:443/v2", latch);
        connector.setHeaders(request.getHeaders());

        QueryParam param = new QueryParam("system_time", queryFormat, "?");
        try {
            connector.newFetchTask(request.buildUrl(param), null, HttpMethod.HttpGet, request.getResponse());
            latch.await();
            count = request.fetchNotices();
        } catch (Exception e) {
            Logger.reportError(e);
        }
        return count;
    }

    public void saveCounts(NoticeCount notices) {

        // A failed or empty fetch leaves the table untouched.
        if (notices == null) return;

        Uri uri = ThreadsContract.CONTENT_URI;

        ContentValues[] contents = new ContentValues[4];
        String[] fields = new String[]{"type", "message_count"};
        int[] counts = new int[]{notices.systemCount, notices.atCount, notices.likesCount, notices.commentsCount};
        long[] times = new long[]{notices.systemTime, notices.atTime, notices.likesTime, notices.commentsTime};

        // Each stored row's type serves as the index into counts, so stored counts add to the
        // fresh ones; a stored type 2 row with 3 messages plus a fetched likesCount of 4 gives 7.
        Cursor dbcursor = service.getContentResolver().query(uri, fields, "type<100", null, null);

        if (dbcursor != null && dbcursor.moveToFirst()) {
            do {
                int i = dbcursor.getInt(0);
                counts[i] += dbcursor.getInt(1);
            } while (dbcursor.moveToNext());
        }

        CursorUtils.closeCursor(dbcursor);

        for (int i = 0; i < 4; i++) {
            ContentValues values = new ContentValues();
            // Every type row gets t_id 0, display 1 and the server's time, which pre reads back as
            // lastdate on the next run.
            values.put("t_id", 0);
            values.put("type", i);
            values.put("message_count", counts[i]);
            values.put("lastdate", times[i]);
            values.put("display", 1);
            contents[i] = values;
        }

        service.getContentResolver().bulkInsert(uri, contents);
    }

}

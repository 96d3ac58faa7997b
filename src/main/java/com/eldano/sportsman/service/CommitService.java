/*
 * Pushes locally pending data to the server on IntentService's worker thread, which handles one
 * start at a time. An intent with the client-id action sends the push client id; any other start,
 * including a null intent, uploads every unsent records row in one batch. Each send blocks on a
 * CountDownLatch until the request answers, and only a 200 result changes local state, so a failed
 * send leaves the rows or the preference as they were for the next start. Nothing is sent while no
 * user name is set.
 */
package com.eldano.sportsman.service;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.data.RecordsContract;
import com.eldano.sportsman.network.ApiConnector;
import com.eldano.sportsman.network.HttpMethod;
import com.eldano.sportsman.network.history.UploadRequest;
import com.eldano.sportsman.network.push.PushClientIdRequest;
import com.eldano.sportsman.util.CursorUtils;
import com.eldano.sportsman.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sends what the server does not hold yet, one start at a time on a worker thread: the records rows
 * with status 0 (then marked 1), or the push client id (then user pref "clientid" true).
 */
public class CommitService extends IntentService {

    private static final String ACTION_CLIENTID = "com.sportsman.action_CLIENTID";

    public CommitService() {
        super("CommitService");
    }

    /**
     * commit and commitClientId start the same service and differ only by the action they set.
     */
    public static void commit(Context context) {
        context.startService(new Intent(context, CommitService.class));
    }

    public static void commitClientId(Context context) {
        context.startService(new Intent(context, CommitService.class).setAction(ACTION_CLIENTID));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // With no user name both paths are skipped, leaving pending rows at status 0.
        if (MyApplication.getInstance().getUserName() == null) return;
        if (intent != null && ACTION_CLIENTID.equals(intent.getAction())) {
            sendClientId();
        } else {
            sendRecords();
        }
    }

    private void sendRecords() {
        JSONArray records = new JSONArray();
        List<String> rowIds = new ArrayList<String>();
        // The projection order fixes the cursor indexes below: 0 _id, 1 id, 2 type, 3 calorie, 4
        // duration, 5 date, 6 datetime.
        Cursor cursor = getContentResolver().query(RecordsContract.CONTENT_URI,
                new String[]{"_id", "id", "type", "calorie", "duration", "date", "datetime"}, "status=?", new String[]{"0"}, null);
        try {
            while (cursor != null && cursor.moveToNext()) {
                records.put(new JSONObject()
                        .put("id", cursor.getString(1))
                        .put("type", cursor.getInt(2))
                        .put("calorie", cursor.getInt(3))
                        .put("duration", cursor.getInt(4))
                        .put("date", cursor.getString(5))
                        .put("datetime", cursor.getLong(6)));
                // _id is collected so exactly these rows are marked after the upload, even if new
                // status 0 rows appear in the meantime.
                rowIds.add(cursor.getString(0));
            }
            // With nothing pending it returns before any network work; the finally block still
            // closes the cursor.
            if (rowIds.isEmpty()) return;

            CountDownLatch latch = new CountDownLatch(1);
            ApiConnector connector = new ApiConnector();
            UploadRequest request = new UploadRequest("https://api.fitness.example:443/v3", latch);
            connector.setHeaders(request.getHeaders());
            // The request's own response handler is passed as the callback, so getResult below
            // reads what this call received.
            connector.newFetchTask(request.buildUrl(null), request.buildBody(records), HttpMethod.HttpPost, request.getResponse());
            // Blocks the worker thread until the latch is counted down, with no timeout.
            latch.await();
            // getResult turns 201 into 200, so either status marks the batch as sent; any other
            // status leaves the rows at 0, and the next commit sends all of them again.
            if (request.getResult() == 200) {
                ContentValues values = new ContentValues();
                values.put("status", 1);
                for (String rowId : rowIds) {
                    // Rows are updated one at a time by _id; if an exception stops the loop, the
                    // rows not yet updated stay at status 0.
                    getContentResolver().update(RecordsContract.CONTENT_URI, values, "_id=?", new String[]{rowId});
                }
            }
        } catch (Exception e) {
            Logger.reportError(e);
        } finally {
            // Runs on every path, including the early return and exceptions.
            CursorUtils.closeCursor(cursor);
        }
    }

    private void sendClientId() {
        String clientId = MyApplication.getInstance().getClientId(this);
        // Getui has no id yet: the next reconnect tries again.
        if (clientId.length() == 0) return;

        CountDownLatch latch = new CountDownLatch(1);
        ApiConnector connector = new ApiConnector();
        PushClientIdRequest request = new PushClientIdRequest("https://api.fitness.example:443/v1", latch);
        connector.setHeaders(request.getHeaders());
        try {
            connector.newFetchTask(request.buildUrl(null), request.buildDeviceBody(clientId), HttpMethod.HttpPost, request.getResponse());
            latch.await();
            // Only a 200 from handleResponse sets the preference, so after a failed send it stays
            // as it was.
            if (request.handleResponse() == 200) {
                // commit writes the preference synchronously, which is fine on this worker thread.
                MyApplication.getInstance().getUserPrefs().edit().putBoolean("clientid", true).commit();
            }
        } catch (Exception e) {
            Logger.reportError(e);
        }
    }
}

/*
 * Fetches the exercise record list from the server on a background thread for RecordListFragment,
 * sending a stored ETag so an unchanged list can come back as 304. On a 200 with a parsed list it
 * rewrites the table through saveRecords and saves the new ETag. The callback then restarts the
 * fragment's loader, or shows a network error toast unless the status was 304.
 */
package com.eldano.sportsman.ui.fragment;

import android.widget.Toast;

import com.cocosw.query.CocoTask;
import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.R;
import com.eldano.sportsman.network.ApiConnector;
import com.eldano.sportsman.network.FetchTask;
import com.eldano.sportsman.network.HttpMethod;
import com.eldano.sportsman.network.history.RecordRequest;
import com.eldano.sportsman.util.DialogHelper.ToastUtil;
import com.eldano.sportsman.util.Logger;

import java.util.List;
import java.util.concurrent.CountDownLatch;

class RecordSyncTask extends CocoTask {
    final RecordListFragment host;
    /**
     * Status code of the last fetch, written on the background thread and read in handleResult.
     */
    private int status;
    private FetchTask task;

    @Override
    public Object backgroundWork() throws InterruptedException {
        return this.fetchRecords();
    }

    @Override
    public void callback(Object result) {
        this.handleResult((List) result);
    }

    RecordSyncTask(RecordListFragment fragment) {
        super();
        host = fragment;
    }

    public void handleResult(List recordList) {
        super.callback(recordList);

        try {
            if (!this.host.isDetached() && this.host.getActivity() != null) {
                if (recordList != null) {
                    // Any non-null list restarts loader 59, which RecordListFragment destroys
                    // after each load, so the grid rereads the table.
                    if (this.host.getLoaderManager().getLoader(59) == null) {
                        this.host.getLoaderManager().initLoader(59, null, this.host);
                    } else {
                        this.host.getLoaderManager().restartLoader(59, null, this.host);
                    }
                } else if (this.status != 304) {
                    ToastUtil.makeText(this.host.context, R.string.http_neterror, Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            Logger.reportError(e);
        }

    }

    @Override
    public void cancel() {
        // Aborts the fetch in flight, if any, before the base cancel.
        if (this.task != null) {
            this.task.abort();
            this.task = null;
        }

        super.cancel();
    }

    public List fetchRecords() throws InterruptedException {
        CountDownLatch latch = new CountDownLatch(1);
        ApiConnector connector = new ApiConnector();
        RecordRequest request = new RecordRequest("https://api.app.fitness-app.example:443/v1", latch);
        request.setEtag(MyApplication.getInstance().getPrefValue("etaglog"));
        connector.setHeaders(request.getHeaders());
        this.task = connector.newFetchTask(request.buildUrl(null), null, HttpMethod.HttpGet, request.getResponse());
        // Blocks until the request counts down the latch it was given.
        latch.await();
        List records = request.getResult();
        this.status = request.getStatusCode();
        // The table and the stored ETag change only on a 200 whose list parsed. Anything else
        // leaves both as they were.
        if (this.status == 200 && records != null) {
            this.host.saveRecords(records);

            String etag = request.getResponse().getHeaderValue("ETag");
            // The ETag stored here is sent back by the next fetch through setEtag.
            MyApplication.getInstance().putPrefValue("etaglog", etag);
        }

        return records;
    }
}

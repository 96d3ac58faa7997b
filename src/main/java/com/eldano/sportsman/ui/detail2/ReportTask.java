/*
 * Reports a feed to the server. report sends a ReportFeedRequest as an HTTP POST with a body built
 * from an empty string, waits on the request's latch and returns the value of submitReport, or -1
 * if the wait is interrupted. callback casts that value to Integer and passes it to
 * onReportResult.
 */
package com.eldano.sportsman.ui.detail2;

import android.widget.Toast;

import com.cocosw.query.CocoTask;
import com.eldano.sportsman.R;
import com.eldano.sportsman.network.ApiConnector;
import com.eldano.sportsman.network.HttpMethod;
import com.eldano.sportsman.network.feed.ReportFeedRequest;
import com.eldano.sportsman.network.param.QueryParam;
import com.eldano.sportsman.util.Logger;
import com.eldano.sportsman.util.DialogHelper.ToastUtil;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;

class ReportTask extends CocoTask {
    private final String feedId;
    final ReportListener owner;

    ReportTask(ReportListener owner, String feedId) {
        this.owner = owner;
        this.feedId = feedId;
    }

    @Override
    public Object backgroundWork() throws JSONException {
        return report();
    }

    @Override
    public void callback(Object result) {
        onReportResult((Integer) result);
    }

    public void onReportResult(Integer code) {
        super.callback(code);
        // Feedback is one-sided: only a 200 while the fragment is attached shows show_reportok.
        // Every other outcome, including -1, ends without a message.
        if ((!this.owner.fragment.isDetached()) && (this.owner.fragment.getActivity() != null)
                && (code == 200)) {
            ToastUtil.makeText(this.owner.fragment.context, R.string.show_reportok, Toast.LENGTH_SHORT).show();
        }
    }

    public Integer report() throws JSONException {
        CountDownLatch localCountDownLatch = new CountDownLatch(1);
        ApiConnector connector = new ApiConnector();
        ReportFeedRequest localReportFeedReq =
                new ReportFeedRequest("https://api.app.photofeed.example:443/v1", localCountDownLatch,
                        this.feedId);
        connector.setHeaders(localReportFeedReq.buildHeaders());
        Integer val = Integer.valueOf(-1);
        try {
            connector.newFetchTask(localReportFeedReq.buildUrl((QueryParam) null),
                    localReportFeedReq.buildBody(""),
                    HttpMethod.HttpPost, localReportFeedReq.getResponse());
            // submitReport is called only after the request has released the shared latch.
            localCountDownLatch.await();
            val = localReportFeedReq.submitReport();
        } catch (InterruptedException e) {
            Logger.reportError(e);
        }
        return val;
    }
}

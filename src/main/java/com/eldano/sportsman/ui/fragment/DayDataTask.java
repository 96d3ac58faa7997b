/*
 * Fetches per-day data between two times on a background thread and shows it in a
 * RecordListFragment2. backgroundWork calls fetchDayData, which blocks on a latch until the
 * request finishes. callback passes the SparseArray to handleResult, which redraws the chart,
 * refills the adapter and adds or removes the list footer. It reads and writes the fragment's
 * adapter, listView and contentView fields directly.
 */
package com.eldano.sportsman.ui.fragment;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cocosw.query.CocoTask;
import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.R;
import com.eldano.sportsman.network.ApiConnector;
import com.eldano.sportsman.network.HttpMethod;
import com.eldano.sportsman.network.history.ApiRequest;
import com.eldano.sportsman.network.param.QueryParam;
import com.eldano.sportsman.util.DateUtil;

import java.util.concurrent.CountDownLatch;

class DayDataTask extends CocoTask {
    final RecordListFragment2 fragment;

    @Override
    public Object backgroundWork() throws InterruptedException
    {
        return fetchDayData();
    }

    @Override
    public void callback(Object object)
    {
        handleResult((SparseArray)object);
    }

    DayDataTask(RecordListFragment2 fragment, long startDate , long endDate)
    {
        super();
        this.fragment = fragment;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    private long endDate;
    private long startDate;

    /**
     * Returns early, before touching any view, if the fragment is detached, has no activity, the
     * result is null, or its adapter or header is not yet built; the while loop runs at most once
     * and acts as an if.
     */
    public void handleResult(SparseArray dataList) {
        super.callback(dataList);
        while (fragment.isDetached() || fragment.getActivity() == null || dataList == null
                || fragment.adapter == null || fragment.headerView == null) {
            return;
        }

        fragment.drawChart(dataList,endDate,startDate);
        fragment.adapter.setDays(dataList);
        // The footer is added only when there is data and none is attached yet, so repeated
        // results never stack footers; it is inflated once and kept in contentView for reuse.
        if (dataList.size() > 0 && fragment.listView.getFooterViewsCount() == 0)
        {
            if (fragment.contentView == null) {
                fragment.contentView = LayoutInflater.from(fragment.context).inflate(R.layout.listview_footer, null);
                LinearLayout loadingView = (LinearLayout)fragment.contentView.findViewById(R.id.loading_view);
                TextView endView = (TextView)fragment.contentView.findViewById(R.id.end_view);
                ImageView backView = (ImageView)fragment.contentView.findViewById(R.id.footer_background);
                loadingView.setVisibility(View.GONE);
                endView.setVisibility(View.GONE);
                backView.setImageResource(R.drawable.daily_footer_bg);
            }

            fragment.listView.addFooterView(fragment.contentView);
        } else if (dataList.size() == 0 && fragment.listView.getFooterViewsCount() > 0 && fragment.contentView != null){
            fragment.listView.removeFooterView(fragment.contentView);
        }

    }

    public SparseArray fetchDayData() throws InterruptedException {
        // The request is given this latch, and await blocks the background thread until the latch
        // is counted down.
        CountDownLatch latch = new CountDownLatch(1);
        ApiConnector connector = new ApiConnector();
        ApiRequest request = new ApiRequest("https://api.app.fitness-app.example:443/v3",latch, MyApplication.getInstance().getLoginUserId());

        connector.setHeaders(request.getHeaders());
        // The two parameters chain into a query of the form ?from=…&to=…, with each time formatted
        // as yyyyMMdd.
        QueryParam param = new QueryParam("from", DateUtil.formatTime(startDate, "yyyyMMdd"), "?");
        param.setNext(new QueryParam("to", DateUtil.formatTime(endDate, "yyyyMMdd"), "&"));
        connector.newFetchTask(request.buildUrl(param), null, HttpMethod.HttpGet, request.getResponse());
        latch.await();
        return request.getResult();
    }
}

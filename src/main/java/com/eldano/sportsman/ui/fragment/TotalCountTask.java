/*
 * Fetches the user's overall calorie total from the server in the background. It publishes the
 * total both to the static total shared by RecordListFragment2 and to the "total" user preference.
 * fetchTotal blocks on a CountDownLatch until the CountRequest releases it and then reads
 * getCount. callback hands that value to onTotalLoaded on completion.
 */
package com.eldano.sportsman.ui.fragment;

import com.cocosw.query.CocoTask;
import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.network.ApiConnector;
import com.eldano.sportsman.network.HttpMethod;
import com.eldano.sportsman.network.history.CountRequest;
import com.eldano.sportsman.util.Logger;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

class TotalCountTask extends CocoTask {
    final RecordHistoryFragment fragment;

    TotalCountTask(RecordHistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void callback(Object o) {
        onTotalLoaded((Integer) o);
    }

    @Override
    public Object backgroundWork() {
        return fetchTotal();
    }

    public void onTotalLoaded(final Integer count) {
        // A detached fragment, or a null count from an interrupted or failed fetch, leaves the
        // previous total and preference unchanged.
        if (!fragment.isDetached() && fragment.getActivity() != null) {
            if (count != null) {
                RecordListFragment2.setTotalCalories(count);
                MyApplication.getInstance().getUserPrefs().edit().putInt("total", count).commit();
            }
        }
    }

    //查询记录
    public Integer fetchTotal() {
        // Here failure is marked by null, unlike DeleteRecordTask, which returns -1.
        Integer total = null;
        CountDownLatch countDown = new CountDownLatch(1);

        ApiConnector api = new ApiConnector();
        CountRequest request = new CountRequest(
                "https://api.app.recordsite.example:443/v3",
                countDown,
                MyApplication.getInstance().getLoginUserId());
        api.setHeaders(request.getHeaders());
        try {
            api.newFetchTask(request.buildUrl(null), null,
                    HttpMethod.HttpGet, request.getResponse());
            //等待请求返回 再进行数据的获取
            countDown.await();
            total = request.getCount();
        } catch (InterruptedException e) {
            Logger.reportError(e);
        } catch (Exception e) {
            Logger.reportError(e);
        }
        return total;
    }
}

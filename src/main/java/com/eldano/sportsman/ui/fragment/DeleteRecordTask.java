/*
 * Deletes one history record on the server as a CocoTask and then brings local state in line.
 * backgroundWork sends an HTTP DELETE through ApiConnector and blocks on a CountDownLatch until
 * the request releases it, which yields the server's result code. callback hands that code to
 * onDeleted. On 200, onDeleted reloads the fragment's day data, zeroes the matching local row if
 * the record is from today, and subtracts the record's calories from the shared
 * RecordListFragment2.totalCalories shown in the header.
 */
package com.eldano.sportsman.ui.fragment;

import android.content.ContentValues;
import android.widget.TextView;
import android.widget.Toast;

import com.cocosw.query.CocoTask;
import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.R;
import com.eldano.sportsman.data.PlanContract;
import com.eldano.sportsman.data.RecordlogContract;
import com.eldano.sportsman.network.ApiConnector;
import com.eldano.sportsman.network.HttpMethod;
import com.eldano.sportsman.network.history.DeleteRecordRequest;
import com.eldano.sportsman.util.DateUtil;
import com.eldano.sportsman.util.DialogHelper.ToastUtil;
import com.eldano.sportsman.util.Logger;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

class DeleteRecordTask extends CocoTask {
    private final String date;
    private final String recordId;
    private final String sourceType;
    /**
     * Kept as the string taken from the row tag and parsed with Integer.parseInt in onDeleted, so
     * a non-integer value throws there.
     */
    private final String calories;
    final RecordListFragment2 fragment;

    DeleteRecordTask(RecordListFragment2 fragment, String date, String recordId,
                     String sourceType, String calories) {
        this.fragment = fragment;
        this.date = date;
        this.recordId = recordId;
        this.sourceType = sourceType;
        this.calories = calories;
    }


    @Override
    public Object backgroundWork() {
        return deleteRemote();
    }

    @Override
    public void callback(Object o) {
        onDeleted((Integer) o);
    }

    public void onDeleted(final Integer code) {
        super.callback(code);
        // All UI and database work is skipped when the fragment is detached or has no activity,
        // because the result can arrive after the user has left the page.
        if (!fragment.isDetached() && fragment.getActivity() != null) {
            if (code.intValue() == 200) {
                DayDataTask dayDataTask = new DayDataTask(fragment, fragment.startTime, fragment.endTime);
                fragment.query.task(dayDataTask.dialog(R.string.inputting));

                //更新手机数据库
                String now = DateUtil.formatTime(System.currentTimeMillis(), "yyyyMMdd");
                // Only a record whose date equals today's yyyyMMdd string is changed in the local
                // provider, and its duration and calorie are set to 0 rather than the row being
                // removed.
                if (now.equals(date)) {
                    String selection = "id=?";
                    String[] selectionArgs = {recordId};
                    ContentValues values = new ContentValues();
                    values.put("duration", 0);
                    values.put("calorie", 0);

                    // Rows with source type "100" are updated in the record-log table, and every
                    // other source updates the plan table.
                    if ("100".equals(sourceType)) {
                        fragment.context.getContentResolver().update(RecordlogContract.CONTENT_URI, values, selection, selectionArgs);
                    } else {
                        fragment.context.getContentResolver().update(PlanContract.CONTENT_URI, values, selection, selectionArgs);
                    }
                }
                RecordListFragment2.totalCalories -= Integer.parseInt(calories);
                // The total is -1 while unknown, so subtracting can push it below -1 (for example,
                // -1 minus 150 gives -151). In that case the header text and the stored "total"
                // preference are left unchanged.
                if (RecordListFragment2.totalCalories > -1 && fragment.headerView != null) {
                    TextView endDay = (TextView) fragment.headerView.findViewById(R.id.endDay);
                    endDay.setText(RecordListFragment2.totalCalories + "cal");

                    MyApplication.getInstance().getUserPrefs().edit().putInt("total", RecordListFragment2.totalCalories).commit();
                }
            } else {
                ToastUtil.makeText(fragment.context, R.string.deleteFailed, Toast.LENGTH_SHORT).show();
            }
        }
    }


    //删除记录
    public Integer deleteRemote() {
        // -1 is returned when the request is interrupted. Other exceptions
        // propagate.
        Integer data = -1;
        // The latch is handed to DeleteRecordRequest, so await below keeps this background thread
        // blocked until the request releases it.
        CountDownLatch countDown = new CountDownLatch(1);

        ApiConnector api = new ApiConnector();
        DeleteRecordRequest request = new DeleteRecordRequest(
                "https://api.app.recordsite.example:443/v1",
                countDown,
                recordId, date);
        api.setHeaders(request.getHeaders());
        try {
            api.newFetchTask(request.buildUrl(null), null,
                    HttpMethod.HttpDelete, request.getResponse());
            //等待请求返回 再进行数据的获取
            countDown.await();
            // On interruption the method falls through and returns -1, which onDeleted treats as a
            // failure and answers with the delete-failed toast.
            return request.getResultCode().intValue();
        } catch (InterruptedException e) {
            Logger.reportError(e);
        }
        return data;
    }


}

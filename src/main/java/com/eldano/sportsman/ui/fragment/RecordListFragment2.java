/*
 * Shows one date range of exercise records as a list whose header holds a calorie line chart and
 * running totals, and lets the user delete a record or share the range. initViews reads "date",
 * "start" and "end" from the arguments, starts DayDataTask for that range and builds the share
 * URL. drawChart turns the loaded day records into the chart. Each row tag has the form
 * "recordId|createDate|source|calorie" and travels through confirmDelete, DeleteConfirmListener
 * and deleteRecord into DeleteRecordTask. The static totalCalories is shared with
 * RecordHistoryFragment, TotalCountTask and DeleteRecordTask, and -1 means it has not been loaded.
 */
package com.eldano.sportsman.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.DefaultValueFormatter;
import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.R;
import com.eldano.sportsman.network.history.DayRecord;
import com.eldano.sportsman.network.param.QueryParam;
import com.eldano.sportsman.ui.BaseFragment;
import com.eldano.sportsman.ui.activity.RecordLogActivity;
import com.eldano.sportsman.ui.dialog.ActionSheet;
import com.eldano.sportsman.ui.adapter.DayListAdapter;
import com.eldano.sportsman.util.DateUtil;
import com.eldano.sportsman.util.Logger;
import com.eldano.sportsman.util.StoragePaths;
import com.eldano.sportsman.util.storage.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 历史记录
 */

public final class RecordListFragment2 extends BaseFragment implements ItemOptionsListener {
    View contentView;

    ListView listView;
    /**
     * Inflated in initViews and added as the list header. The share listeners, drawChart and
     * DeleteRecordTask read the chart and total views from it, so it is null until initViews runs.
     */
    View headerView;

    DayListAdapter adapter;
    /**
     * Built by buildShareUrl. ShareListener falls back to a default page when it is null.
     */
    String shareUrl;
    /**
     * buildLineData steps from the start time back one day at a time while it is after, or on the
     * same day as, the end time.
     */
    long startTime;
    long endTime;
    String date;
    /**
     * Static, so every page and both tasks see one value. The header shows it only when it is
     * above -1.
     */
    static int totalCalories = -1;
    private TextView dateView;

    @Override
    public void onClick(View view) {
        int id = view.getId();
        Intent intent;
        switch (id) {
            case R.id.nextWeek:
                intent = new Intent(context.getApplicationContext(), RecordLogActivity.class);
                context.startActivity(intent);
                break;
            default:
                break;
        }
    }

    public static void setTotalCalories(int total) {
        RecordListFragment2.totalCalories = total;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        contentView = null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.recordlist2;
    }

    @Override
    protected void initViews(View view, Bundle b) {
        listView = (ListView) view.findViewById(android.R.id.list);
        // Inflated without a parent because addHeaderView attaches it to the list.
        headerView = LayoutInflater.from(context).inflate(R.layout.record_header_item, null);
        LineChart chart = (LineChart) headerView.findViewById(R.id.chart);
        chart.setNoDataText(getString(R.string.inputting));
        chart.setBackgroundColor(Color.parseColor("#fe695c"));
        listView.addHeaderView(headerView);

        // Starts with an empty SparseArray so the list has a valid adapter before any records
        // arrive.
        adapter = new DayListAdapter(context, new SparseArray<DayRecord>(0));
        adapter.setOnItemClickListener(new RecordItemClickListener2(this));
        listView.setAdapter(adapter);

        dateView = (TextView) query.v(R.id.date).getView();

        // The arguments must be present with "date", "start" and "end" set. A missing long reads
        // as 0.
        date = getArguments().getString("date");
        dateView.setText(date);

        startTime = getArguments().getLong("start");
        endTime = getArguments().getLong("end");

        // Only a page whose arguments contain "recent" shows the nextWeek button, which opens
        // RecordLogActivity.
        if (getArguments().containsKey("recent")) {
            query.v(R.id.nextWeek).visible().clicked(this);
        } else {
            query.v(R.id.nextWeek).gone();
        }

        DayDataTask dayDataTask = new DayDataTask(this, startTime, endTime);
        query.task(dayDataTask);
        buildShareUrl(startTime, endTime);

    }

    /**
     * Chains three QueryParams: uid first with "?", then both dates with "&", each date formatted
     * as yyyyMMdd. The final query string comes from QueryParam.toString on the head of the chain.
     */
    private void buildShareUrl(long start, long end) {
        QueryParam from = new QueryParam("datefrom",
                DateUtil.formatTime(start, "yyyyMMdd"), "&");
        from.setNext(new QueryParam("dateto",
                DateUtil.formatTime(end, "yyyyMMdd"), "&"));
        QueryParam q = new QueryParam("uid",
                MyApplication.getInstance().getLoginUserId(), "?");
        q.setNext(from);
        shareUrl = "http://www.recordsite.example/share/records.html".concat(q.toString());
    }

    /**
     * Touches outside the sheet do not dismiss it. Picking its only item runs
     * DeleteConfirmListener, which calls deleteRecord with this same string.
     */
    void confirmDelete(String data) {
        new ActionSheet(context).build()
                .setCanceledOnTouchOutside(false)
                .addItem("删除",
                        new DeleteConfirmListener(this, data))
                .show();
    }

    // 删除某条记录
    final void deleteRecord(String data) {
        //recordId|createDate|source|calorie
        String[] info = data.split("\\|");
        // split drops trailing empty strings, so a tag such as "a|b|c|" gives three parts. The
        // index 3 read below then throws ArrayIndexOutOfBoundsException, which the calling
        // listener catches and logs.
        String recordId = info[0];
        String createDate = info[1];
        String sourceType = info[2];
        String calories = info[3];
        DeleteRecordTask deleteRecordTask = new DeleteRecordTask(this, createDate, recordId, sourceType, calories);
        query.task(deleteRecordTask.dialog(R.string.inputting));
    }

    @Override
    public void showOptions() {
        // Each share item gets its own listener that holds this fragment and reads headerView's
        // chart and shareUrl when chosen.
        ActionSheet as = new ActionSheet(context).build()
                .setCanceledOnTouchOutside(true)
                .addItem(getString(R.string.friends_circle),
                        new WeChatShareListener(this))
                .addItem(getString(R.string.wechat_friend),
                        new ShareListener(this))
                .addItem(getString(R.string.weibo),
                        new WeiboShareListener2(this))
                .addItem(getString(R.string.qq_friend),
                        new QqShareAction(this));
        as.show();
    }

    /**
     * Writes the bitmap as a quality-100 JPEG named filename in the image directory, creating the
     * directory and file if absent, and returns the result of compress. Any exception is logged
     * and yields false, with a toast first when no SD card is present.
     */
    boolean saveBitmap(Bitmap bitmap, String filename) {
        boolean result = false;
        FileOutputStream fos = null;
        try {
            File dir = new File(StoragePaths.getImageDir());
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dir, filename);
            if (!file.exists()) {
                file.createNewFile();
            }

            fos = new FileOutputStream(file);
            result = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

        } catch (Exception e) {
            if (!StorageUtils.hasSdCard())
                Toast.makeText(context, "未发现SD卡", Toast.LENGTH_SHORT).show();
            Logger.reportError(e);
        } finally {
            // Flushing and closing sit in finally, so the stream is released whether compress
            // returned or threw.
            try {
                if (fos != null) {
                    fos.flush();
                    fos.close();
                }
            } catch (IOException e) {
                Logger.reportError(e);
            }
        }
        return result;
    }

    /**
     * Sets up the header chart as a non-touchable line with white labels on the bottom x axis
     * only, then fills it from buildLineData. The startDay label shows the sum of the plotted
     * calories, and endDay shows the shared total once it is known.
     */
    void drawChart(SparseArray<DayRecord> datas, long start, long end) {
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "OpenSans-Regular.ttf");
        LineChart chart = (LineChart) headerView.findViewById(R.id.chart);
        TextView startDay = (TextView) headerView.findViewById(R.id.startDay);
        if (totalCalories > -1) {
            TextView endDay = (TextView) headerView.findViewById(R.id.endDay);
            endDay.setText(totalCalories + "cal");
        }

        chart.setDescription("");
        chart.setDrawBorders(false);

        chart.setTouchEnabled(false);
        chart.getLegend().setEnabled(false);

        chart.setDrawGridBackground(false);

        XAxis x = chart.getXAxis();
        x.setAdjustXLabels(false);
        x.setPosition(XAxis.XAxisPosition.BOTTOM);
        x.setAvoidFirstLastClipping(true);

        x.setTypeface(tf);
        x.setDrawAxisLine(false);
        x.setDrawGridLines(false);
        x.setTextColor(Color.WHITE);


        YAxis ly = chart.getAxisLeft();

        ly.setDrawLabels(false);
        ly.setDrawGridLines(false);
        ly.setDrawAxisLine(false);

        YAxis ry = chart.getAxisRight();
        ry.setDrawLabels(false);
        ry.setDrawGridLines(false);
        ry.setDrawAxisLine(false);

        LineData data = buildLineData(start, end, datas);
        chart.setData(data);
        data.setValueTypeface(tf);
        data.setValueFormatter(new DefaultValueFormatter(0));
        // Read after setData so the sum covers the new entries. Days of 120, 0 and 80 calories
        // give "200cal".
        float sum = chart.getYValueSum();
        startDay.setText(String.valueOf((int) sum) + "cal");
        // redraw
        chart.animateY(1000);

    }

    /**
     * Produces one x label per calendar day in the range, oldest first, and one y value per day
     * equal to that day's record calorie, or 0 when the day has no record.
     */
    private LineData buildLineData(long start, long end, SparseArray<DayRecord> datas) {
        ArrayMap<String, DayRecord> dateValueMap = toValueMap(datas);

        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<String> shortDates = new ArrayList<String>();
        ArrayList<Entry> yVals = new ArrayList<Entry>();
        // Inserting at index 0 while stepping backward leaves both lists in ascending order. With
        // start two days after end, the labels run end, end+1, end+2. If start is an earlier day
        // than end, no day is added and the data set is empty.
        for (; start > end || DateUtil.isSameDay(start, end); start -= 86400000L) {
            xVals.add(0, DateUtil.formatTime(start, "MM-dd"));
            shortDates.add(0, DateUtil.formatTime(start, "yyyyMMdd"));
        }

        int size = xVals.size();
        for (int i = 0; i < size; i++) {
            String time = shortDates.get(i);
            // Matching uses the yyyyMMdd string, so a record's getDate must use the same format
            // for the record to be plotted.
            if (dateValueMap.containsKey(time)) {
                DayRecord record = dateValueMap.get(time);
                yVals.add(new Entry(record.getCalorie(), i));
            } else {
                yVals.add(new Entry(0, i));
            }
        }

        LineDataSet dataSet = new LineDataSet(yVals, "");
        dataSet.setCircleSize(3);
        dataSet.setColor(Color.WHITE);
        dataSet.setCircleColor(Color.WHITE);
        dataSet.setHighLightColor(Color.WHITE);
        dataSet.setValueTextColor(Color.WHITE);
        ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
        dataSets.add(dataSet);
        return new LineData(xVals, dataSets);
    }

    /**
     * Records are read with get for keys 0 to size-1, not by position, so the array must be keyed
     * that way. A later record with the same date replaces an earlier one.
     */
    private ArrayMap<String, DayRecord> toValueMap(SparseArray<DayRecord> datas) {
        ArrayMap<String, DayRecord> dateValueMap = new ArrayMap<String, DayRecord>();
        int size2 = datas.size();
        for (int i = 0; i < size2; i++) {
            DayRecord record = datas.get(i);
            dateValueMap.put(record.getDate(), record);
        }
        return dateValueMap;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the header total on return, picking up changes that TotalCountTask or
        // DeleteRecordTask made while the page was hidden.
        if (totalCalories > -1 && headerView != null) {
            TextView endDay = (TextView) headerView.findViewById(R.id.endDay);
            endDay.setText(totalCalories + "cal");
        }
    }

    @Override
    protected String getPageName() {
        return "RecordListFragment";
    }
}

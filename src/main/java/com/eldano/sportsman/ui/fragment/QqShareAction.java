/*
 * Snapshots the chart in RecordListFragment2's header to a timestamped JPEG file and, only if
 * saving succeeds, shares it to QQ with a summary of the host's date and the chart's calorie
 * total. The SDK instance comes from the app's third-party login helper, and a share event is
 * reported after the share call.
 */
package com.eldano.sportsman.ui.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.github.mikephil.charting.charts.LineChart;
import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.R;
import com.eldano.sportsman.social.QqLoginListener;
import com.eldano.sportsman.ui.dialog.ActionSheetCallback;
import com.eldano.sportsman.util.StoragePaths;
import com.tencent.tauth.Tencent;

class QqShareAction implements ActionSheetCallback {
    final RecordListFragment2 host;

    QqShareAction(RecordListFragment2 fragment) {
        this.host = fragment;
    }

    @Override
    public void onItemSelected(int position) {
        Tencent tencent = (Tencent) MyApplication.getInstance().getThirdPartyLogin().getSdkInstance("4");
        LineChart chart = (LineChart) this.host.headerView.findViewById(R.id.chart);
        Bitmap chartBitmap = chart.getChartBitmap();
        // The file name is the current time in milliseconds plus .jpg, so each share writes a new
        // file.
        String fileName = (new StringBuilder(String.valueOf(System.currentTimeMillis()))).append(".jpg").toString();
        if (this.host.saveBitmap(chartBitmap, fileName)) {
            int calorie = 0;
            // The calorie figure is the sum of all chart y values cast to int, or 0 when the chart
            // has no line data.
            if (chart.getLineData() != null) {
                calorie = (int) chart.getYValueSum();
            }

            String summary = (new StringBuilder(String.valueOf(this.host.date))).append(
                    "，我运动消耗了").append(calorie).append("cal，快来看看！减肥、健身，尽在「运动家」").toString();
            Bundle params = new Bundle();
            params.putString("imageLocalUrl", (new StringBuilder(
                    String.valueOf(StoragePaths.getImageDir()))).append(fileName).toString());
            params.putInt("req_type", 1);
            params.putString("title", this.host.getString(R.string.show_sharephoto));
            params.putString("summary", summary);
            String targetUrl;
            // A null shareUrl on the host falls back to a fixed site address.
            if (this.host.shareUrl == null) {
                targetUrl = "http://www.fitness-app.example";
            } else {
                targetUrl = this.host.shareUrl;
            }

            params.putString("targetUrl", targetUrl);
            params.putString("appName", this.host.getString(R.string.app_name));
            params.putInt("cflag", 2);
            // The host's context is cast to Activity, so the fragment must be attached to an
            // activity at this point.
            tencent.shareToQQ((Activity) this.host.context, params, new QqLoginListener());
            MyApplication.getInstance().getThirdPartyLogin().reportShareEvent(0);
        }
    }
}

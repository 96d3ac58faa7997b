/*
 * Shares the current records page to a WeChat chat as a web-page message. The link is the
 * fragment's share URL, the description gives the date and the chart's calorie sum, and the
 * thumbnail is the chart scaled to 90 by 90. The listener first checks that the client is
 * installed and shows a message if it is not. It reports a share event only when sendReq returns
 * true.
 */
package com.eldano.sportsman.ui.fragment;

import android.graphics.Bitmap;
import android.widget.Toast;

import com.github.mikephil.charting.charts.LineChart;
import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.R;
import com.eldano.sportsman.ui.dialog.ActionSheetCallback;
import com.eldano.sportsman.util.DialogHelper.DialogUtils;
import com.eldano.sportsman.util.ImageUtil;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;

class ShareListener implements ActionSheetCallback {
        final RecordListFragment2 fragment;

        ShareListener(RecordListFragment2 fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onItemSelected(final int which) {

            // The SDK handle is looked up under the key "3", the same number that is passed to
            // reportShareEvent below.
            IWXAPI wx = (IWXAPI) MyApplication.getInstance().getThirdPartyLogin().getSdkInstance("3");
            if (wx.isWXAppInstalled()) {

                LineChart chart = (LineChart) fragment.headerView.findViewById(R.id.chart);

                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = fragment.shareUrl == null ? "http://www.recordsite.example" : fragment.shareUrl;
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = fragment.getString(R.string.share_record_title);
                // kcal stays 0 when the chart has no line data.
                int kcal = 0;
                if (chart.getLineData() != null) {
                    kcal = (int) chart.getYValueSum();
                }
                msg.description = fragment.date + "，我运动消耗了" + kcal + "cal，快来看看！减肥、健身，尽在「运动家」";

                Bitmap chartBitmap = chart.getChartBitmap();

                // The thumbnail is encoded before chartBitmap is recycled below, because the
                // scaled copy is made from it.
                msg.thumbData = ImageUtil.bitmapToJpegBytes(
                        Bitmap.createScaledBitmap(chartBitmap, 90, 90, true),
                        true);

                if (chartBitmap != null && !chartBitmap.isRecycled()) {
                    chartBitmap.recycle();
                }

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = ImageUtil.appendTimestamp("img");
                req.message = msg;
                // WXSceneSession sends the message to a single chat rather than to the timeline.
                req.scene = SendMessageToWX.Req.WXSceneSession;
                boolean wxResult = wx.sendReq(req);
                // sendReq returning false only shows the unsupported toast, and no share event is
                // reported.
                if (!wxResult) {
                    Toast.makeText(fragment.context, R.string.wechat_unsupport, Toast.LENGTH_LONG).show();
                } else {
                    MyApplication.getInstance().getThirdPartyLogin().reportShareEvent(3);
                }
            } else {
                DialogUtils.showMessage(fragment.context, "请安装微信客户端！");
            }

        }
    }

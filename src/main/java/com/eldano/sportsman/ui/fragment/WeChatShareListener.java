/*
 * Handles the action-sheet choice to share the host fragment's calorie chart to the WeChat
 * timeline. It reads the host's header view, date, share URL and context, then builds a web-page
 * message whose title quotes the summed chart calories and whose thumbnail is the chart scaled to
 * 90×90. After sending, it shows a toast on failure and reports a share event on success. Without
 * an installed, supported WeChat app it only shows a prompt.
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

class WeChatShareListener implements ActionSheetCallback {

	WeChatShareListener(RecordListFragment2 host) {
		this.host = host;
	}

	private final RecordListFragment2 host;

	@Override
	public void onItemSelected(int which) {
		IWXAPI wxApi = (IWXAPI) MyApplication.getInstance().getThirdPartyLogin().getSdkInstance("3");
		// 检查微信版本支持状态
		if (wxApi.isWXAppInstalled() && wxApi.isWXAppSupportAPI()) {
			LineChart chart = (LineChart) host.headerView.findViewById(R.id.chart);
			WXWebpageObject webpage = new WXWebpageObject();
			// A null share URL falls back to a fixed default page.
			webpage.webpageUrl = host.shareUrl == null ? "http://www.sportsapp.example" : host.shareUrl;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			int cal = 0;
			// With no line data the sum is skipped and the title reports 0.
			if (chart.getLineData() != null) {
				cal = (int) chart.getYValueSum();
			}
			msg.title = host.date + "，我运动消耗了" + cal + "cal，快来看看！减肥、健身，尽在「运动家」";
			Bitmap bmp = chart.getChartBitmap();
			Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 90, 90, true);
			msg.thumbData = ImageUtil.bitmapToJpegBytes(thumbBmp, true);
			// The full chart bitmap is released after its thumbnail is encoded; only the thumbnail
			// bytes travel in the message.
			if (bmp != null && !bmp.isRecycled()) {
				bmp.recycle();
			}

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = ImageUtil.appendTimestamp("img");
			req.message = msg;
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
			boolean sended = wxApi.sendReq(req);
			if (!sended) {
				Toast.makeText(host.context, R.string.wx_share_fail, Toast.LENGTH_LONG).show();
			} else {
				MyApplication.getInstance().getThirdPartyLogin().reportShareEvent(4);
			}
		} else {
			DialogUtils.showMessage(host.context, "请安装微信客户端！");
		}
	}
}

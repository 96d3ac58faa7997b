/*
 * Handles the action-sheet choice to post the host fragment's chart image to Weibo, with text
 * quoting the date, summed chart calories and a share link. A stored access token must be valid;
 * otherwise, when the host context is an OpenActivity, its SDKs are set up again and nothing is
 * posted.
 */
package com.eldano.sportsman.ui.fragment;

import com.github.mikephil.charting.charts.LineChart;
import com.eldano.sportsman.R;
import com.eldano.sportsman.social.WeiboShareClient;
import com.eldano.sportsman.ui.activity.OpenActivity;
import com.eldano.sportsman.ui.dialog.ActionSheetCallback;
import com.eldano.sportsman.util.DialogHelper.DialogUtils;
import com.eldano.sportsman.util.ImageUtil;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

class WeiboShareListener2 implements ActionSheetCallback {

	WeiboShareListener2(RecordListFragment2 host) {
		this.host = host;
	}

	final RecordListFragment2 host;

	@Override
	public void onItemSelected(int which) {
		Oauth2AccessToken token = ImageUtil.loadAccessToken();
		if (token.isSessionValid()) {
			LineChart chart = (LineChart) host.headerView.findViewById(R.id.chart);
			WeiboShareClient client = new WeiboShareClient(host.context, "YOUR_WEIBO_APP_KEY", token);
			int cal = 0;
			if (chart.getLineData() != null) {
				cal = (int) chart.getYValueSum();
			}
			// A null share URL falls back to a fixed default page.
			String url = host.shareUrl == null ? "http://www.sportsapp.example" : host.shareUrl;
			String text = "#天天运动家#" + host.date + "，我运动消耗了" + cal + "cal，快来看看！ " + url;
			// Upload results arrive at a WeiboShareListener built around this object; the message
			// below only announces that the upload has started.
			client.upload(text, chart.getChartBitmap(), null, null, new WeiboShareListener(this));
			DialogUtils.showMessage(host.context, "上传图片...");
		} else {
			if (host.context instanceof OpenActivity) {
				OpenActivity openActivity = (OpenActivity) host.context;
				openActivity.initSdks();
			}
		}
	}
}

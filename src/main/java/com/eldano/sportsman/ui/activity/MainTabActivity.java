package com.eldano.sportsman.ui.activity;

import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.R;
import com.eldano.sportsman.data.ThreadsContract;
import com.eldano.sportsman.service.SyncService;
import com.eldano.sportsman.social.QqLoginListener;
import com.eldano.sportsman.ui.detail.MeFragment;
import com.eldano.sportsman.ui.detail2.ShowFragment;
import com.eldano.sportsman.ui.fragment.HomeListFragment;
import com.eldano.sportsman.util.CursorUtils;
import com.eldano.sportsman.util.ImageUtil;
import com.eldano.sportsman.util.Logger;
import com.eldano.sportsman.widget.MyFragmentTabHost;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

/** 主页 */
public final class MainTabActivity extends OpenActivity implements TabHost.OnTabChangeListener {

	public static final String TAG2 = MainTabActivity.class.getSimpleName();

	private MyFragmentTabHost tabHost;

	private int currentTab = 0;

	private Bundle shareBundle;

	@Override
	protected void showFragment() {

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	@Override
	protected void onDestroy() {
		try {
			MyApplication.getInstance().resetServices();
			System.gc();
		} catch (Exception e) {
			Logger.reportError(e);
		}

		super.onDestroy();
	}

	@Override
	protected void initViews() {
		MobclickAgent.openActivityDurationTrack(false);// 去掉友盟统计页面

		if (isLoggedIn()) {
			PushManager.getInstance().initialize(this.getApplicationContext());
			PushManager.getInstance().turnOnPush(this.getApplicationContext());

			initTabs();

			UmengUpdateAgent.update(getApplicationContext());
			UmengUpdateAgent.setUpdateOnlyWifi(false);

			this.startService(new Intent(getApplicationContext(), SyncService.class)
					.setAction("com.sportsman.action_PLANS"));

			SyncService.requestSync(this.getApplicationContext());

			this.openFromPush();
		} else {
			this.showSplash();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		this.shareToWeChat();
		this.openFromPush();
	}

	private void openFromPush() {
		Intent intent = this.getIntent();

		if (intent != null && intent.hasExtra("ctype")) {
			String type = intent.getStringExtra("ctype");
			String cid = intent.getStringExtra("id");
			String name = intent.getStringExtra("name");
			String cover = intent.getStringExtra("cover");

			if ("group".equals(type)) {
				Intent detailIntent = new Intent(this.getApplicationContext(), ActionInfoActivity.class);
				detailIntent.putExtra("name", name);
				detailIntent.putExtra("id", cid);
				detailIntent.putExtra("cover", cover);

				this.startActivity(detailIntent);
			} else if ("long".equals(type)) {
				Intent detailIntent = new Intent(this.getApplicationContext(), CourseInfoActivity.class);
				detailIntent.putExtra("name", name);
				detailIntent.putExtra("id", cid);
				detailIntent.putExtra("cover", cover);

				this.startActivity(detailIntent);
			}
		}
	}

	private void shareToQzone() {
		try {
			if (this.shareBundle != null) {
				Intent intent = getIntent();
				if (intent.hasExtra("mm")) {
					intent.removeExtra("mm");
				} else {
					Tencent tencent = (Tencent) MyApplication.getInstance().getThirdPartyLogin().getSdkInstance("4");
					Bundle bundle = this.shareBundle;
					this.shareBundle = null;
					tencent.shareToQzone(this, bundle, new QqLoginListener());
					MyApplication.getInstance().getThirdPartyLogin().reportShareEvent(1);
				}
			}
		} catch (Exception e) {
			Logger.reportError(e);
		}
	}

	private void shareToWeChat() {
		Intent intent = getIntent();

		if (intent != null && intent.getBooleanExtra("share", false)) {
			tabHost.setCurrentTab(1);

			if (intent.hasExtra("qq")) {
				this.shareBundle = intent.getBundleExtra("qq");
				intent.removeExtra("qq");
			}
			if (intent.hasExtra("mm")) {
				Bundle data = intent.getBundleExtra("mm");
				IWXAPI iwxapi = (IWXAPI) MyApplication.getInstance().getThirdPartyLogin().getSdkInstance("3");
				String imagePath = data.getString("imageUrl");
				String targetUrl = data.getString("targetUrl");

				if (iwxapi.isWXAppInstalled() && iwxapi.isWXAppSupportAPI()) {
					WXWebpageObject webpage = new WXWebpageObject();
					webpage.webpageUrl = targetUrl;
					WXMediaMessage message = new WXMediaMessage(webpage);
					message.title = data.getString("summary");

					Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
					Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 90, 90, true);
					bitmap.recycle();
					message.thumbData = ImageUtil.bitmapToJpegBytes(thumb, true);

					SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.transaction = ImageUtil.appendTimestamp("publish");
					req.message = message;
					// share to the WeChat timeline
					req.scene = 1;
					if (iwxapi.sendReq(req)) {
						MyApplication.getInstance().getThirdPartyLogin().reportShareEvent(4);
					}
				} else {
					intent.removeExtra("mm");
				}
			}
		}
	}

	private void showSplash() {
		setContentView(R.layout.activity_splash);

		ImageView imageView = (ImageView) findViewById(R.id.image_view_full);
		Matrix m = imageView.getImageMatrix();
		float targetScale = (float) getResources().getDisplayMetrics().widthPixels
				/ (float) 320
				/ getResources().getDisplayMetrics().density;
		m.setScale(targetScale, targetScale);
		imageView.setImageMatrix(m);
		imageView.invalidate();

		this.getHandler().postDelayed(new GoToSplashRunnable(this), 1000);
	}

	private boolean isLoggedIn() {
		return MyApplication.getInstance().initLoginSession();
	}

	private void initTabs() {
		setContentView(R.layout.activity_main_tab);

		tabHost = (MyFragmentTabHost) findViewById(android.R.id.tabhost);
		tabHost.setup(this, this.getSupportFragmentManager(), android.R.id.tabcontent);

		tabHost.addTab(tabHost.newTabSpec("home").setIndicator(createTabView(R.string.tab_home, R.drawable.tab_home)),
				HomeListFragment.class, null);
		tabHost.addTab(tabHost.newTabSpec("show").setIndicator(createTabView(R.string.course, R.drawable.tab_course)),
				ShowFragment.class, null);
		tabHost.addTab(tabHost.newTabSpec("me").setIndicator(createTabView(R.string.tab_me, R.drawable.tab_me)),
				MeFragment.class, null);

		tabHost.setOnTabChangedListener(this);

		unreadObserver = new MainTabObserver(this, getHandler());
	}

	@Override
	public void onTabChanged(String tabId) {
		final int ct = tabHost.getCurrentTab();
		currentTab = ct;
	}

	@Override
	public void onBackPressed() {
		if (currentTab != 0) {
			tabHost.setCurrentTab(0);
		} else {
			try {
				super.onBackPressed();
			} catch (Exception e) {
				this.finish();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (unreadObserver != null) {
			this.getContentResolver().unregisterContentObserver(unreadObserver);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (unreadObserver != null) {
			this.getContentResolver().registerContentObserver(ThreadsContract.CONTENT_URI, true, unreadObserver);

			this.updateUnreadBadge();
		}

		this.shareToQzone();
	}

	private ContentObserver unreadObserver;

	final void updateUnreadBadge() {
		try {
			final Uri uri = ThreadsContract.CONTENT_URI;

			Cursor c = getContentResolver().query(uri, new String[] { BaseColumns._ID }, "message_count>0", null, null);
			View badgeView = tabHost.getTabWidget().getChildTabViewAt(2)
					.findViewById(R.id.unread_badge);

			if (c != null && c.moveToFirst()) {
				badgeView.setVisibility(View.VISIBLE);
			} else {
				badgeView.setVisibility(View.GONE);
			}

			CursorUtils.closeCursor(c);
		} catch (Exception e) {
			Logger.reportError(e);
		}
	}

	private View createTabView(int titleId, int iconResId) {
		View view = getLayoutInflater().inflate(R.layout.widget_tabhost_item, null);

		TextView textView = (TextView) view.findViewById(R.id.tab_text);
		textView.setText(titleId);

		ImageView iconView = (ImageView) view.findViewById(R.id.tab_icon);
		iconView.setImageResource(iconResId);

		return view;
	}

}

/*
 * Shows splash pages in a ViewPager and, when the app is not on the main channel, handles
 * sportmanmsg deep links by logging in with the user and source extras. The launch intent is
 * handled in onPostCreate and later ones in onNewIntent. saveSession stores a login: the user name
 * in the app preferences, and the encrypted token and user id with time and source in the user
 * preferences.
 */
package com.eldano.sportsman.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.R;
import com.eldano.sportsman.ui.BaseActivity;

public final class SplashActivity extends BaseActivity {

	private ViewPager pager;

	@Override
	protected void initViews() {
		this.setContentView(R.layout.activity_splash_2);

		pager = (ViewPager) this.findViewById(R.id.pager);

		SplashPagerAdapter pa = new SplashPagerAdapter(this, getSupportFragmentManager());

		pager.setAdapter(pa);

		if (!MyApplication.getInstance().isMainChannel() && MyApplication.getInstance().getUserName() == null) {
			// The action is unique per package and channel; package p with channel c gives
			// p.c.MSG.
			String processUniqueTag = getPackageName() + "."
					+ MyApplication.getInstance().getUmengChannel() + ".MSG";

			Intent intent = new Intent(processUniqueTag);
			intent.putExtra("type", 0);
			this.sendBroadcast(intent);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// setIntent must come first because handleDeepLink reads the URI from getIntent(), not
		// from its argument.
		this.setIntent(intent);

		if (!MyApplication.getInstance().isMainChannel()) {
			this.handleDeepLink(intent);
		}

		super.onNewIntent(intent);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		if (!MyApplication.getInstance().isMainChannel()) {
			this.handleDeepLink(getIntent());
		}
	}

	private void handleDeepLink(Intent intent) {
		if (intent != null) {
			final Uri uri = this.getIntent().getData();
			if (uri != null) {
				final String schemeName = uri.getScheme();
				if ("sportmanmsg".equals(schemeName)) {
					String user = intent.getStringExtra("user");
					String source = intent.getStringExtra("source");

					query.task(new LoginTask2(this, user, "", source).dialog(R.string.processing));
				}
			}
		}
	}

	public static void saveSession(String sessionToken, String userId, String user, String source, String time) {
		MyApplication application = MyApplication.getInstance();
		// commit writes synchronously, so each part of the session is on disk before the next
		// step.
		application.getAppPrefs().edit().putString("user", user).commit();
		application.setUserName(user);
		String encodedToken = application.encryptString(sessionToken);
		String encodedUserId = application.encryptPref(userId);
		SharedPreferences.Editor editor = application.getUserPrefs().edit();
		editor.putString("sessiontoken", encodedToken).putString("userid", encodedUserId).putString("time", time)
				.putString("source", source);
		editor.commit();
	}

}

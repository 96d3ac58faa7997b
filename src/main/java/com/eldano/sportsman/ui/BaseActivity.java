package com.eldano.sportsman.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.cocosw.a.a.a;
import com.cocosw.query.CocoQuery;

/**
 * Base activity: wraps the window in a CocoQuery and calls initViews() from onCreate, where
 * subclasses set their content view. Dialog results are passed on to the fragments shown.
 */
public abstract class BaseActivity extends FragmentActivity implements a {

	public CocoQuery query;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		query = new CocoQuery(this, null);
		initViews();
	}

	protected abstract void initViews();

	public Handler getHandler() {
		if (handler == null) {
			handler = new Handler(getMainLooper());
		}
		return handler;
	}

	@Override
	public void a(int requestCode, int resultCode, Bundle data) {
		for (Fragment fragment : getSupportFragmentManager().getFragments()) {
			if (fragment instanceof a) {
				((a) fragment).a(requestCode, resultCode, data);
			}
		}
	}
}

/*
 * Hosts a single fragment whose class name comes in the "fragmentname" intent extra, replacing
 * R.id.content with it at creation and on each new intent. All intent extras are passed as the
 * fragment's arguments.
 */
package com.eldano.sportsman.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.eldano.sportsman.R;
import com.eldano.sportsman.ui.BaseActivity;
import com.eldano.sportsman.util.Logger;

public class ContainerActivity extends BaseActivity {
	
	public static final String TAG = ContainerActivity.class.getSimpleName();

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);		
		// The new intent is stored first, because showFragment reads getIntent().
		setIntent(intent);
		showFragment();
	}

	protected void showFragment() {
		try {
			Intent intent = this.getIntent();
			// Without the "fragmentname" extra nothing is shown; instantiate failures are only
			// logged.
			if (intent != null && intent.hasExtra("fragmentname")) {

				
				Bundle bundle = intent.getExtras();
				String fragmentName = bundle
						.getString("fragmentname");
				FragmentManager fragmentManager = this
						.getSupportFragmentManager();
				FragmentTransaction transaction = fragmentManager
						.beginTransaction();
				Fragment fragment = Fragment.instantiate(this, fragmentName,
						bundle);
				transaction.replace(R.id.content, fragment).commit();
			}
		} catch (Exception e) {
			Logger.reportError(e);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void initViews() {
		setContentView(R.layout.container_layout);
		showFragment();
		
	}	

}

/*
 * Acts as a pass-through for links: a URI with the sportman scheme opens the main tab screen in a
 * new cleared task. The activity finishes itself in every case, including when no data URI is
 * present.
 */
package com.eldano.sportsman.ui.activity;

import android.content.Intent;
import android.net.Uri;

import com.eldano.sportsman.R;
import com.eldano.sportsman.ui.BaseActivity;

public class SchemeActivity extends BaseActivity {

	@Override
	protected void initViews() {
		this.setContentView(R.layout.container_list);

		final Uri uri = this.getIntent().getData();
		if (uri != null) {
			final String schemeName = uri.getScheme();
			if ("sportman".equals(schemeName)) {

				this.startActivity(new Intent(getApplicationContext(), MainTabActivity.class)
						.setAction(Intent.ACTION_MAIN)
						.addCategory(Intent.CATEGORY_LAUNCHER)
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

			}
		}

		this.finish();
	}

}

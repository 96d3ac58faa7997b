/*
 * Changes Back so that, when this activity is the only one in its task, the main tab screen opens
 * in a fresh cleared task instead of the app closing.
 */
package com.eldano.sportsman.ui.activity;

import android.content.Intent;

import com.eldano.sportsman.util.Logger;

public class PushMsgActivity extends ContainerActivity {

	@Override
	public void onBackPressed() {
		try {
			if (this.isTaskRoot()) {
				this.startActivity(new Intent(this.getApplicationContext(), MainTabActivity.class)
						.setAction(Intent.ACTION_MAIN)
						.addCategory(Intent.CATEGORY_LAUNCHER)
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
						.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
			} else {
				super.onBackPressed();
			}
		} catch (Exception e) {
			// On any failure the error is reported and the activity closes anyway.
			Logger.reportError(e);
			this.finish();
		}

	}

}

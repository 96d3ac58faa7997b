/*
 * Translucent result dialog that shows a calorie count and a duration in whole minutes, with two
 * buttons that both finish the hosting activity. The finish button opens LoginActivity2 when the
 * application reports a special source and CameraActivity otherwise; the continue button brings
 * MainTabActivity forward with CLEAR_TOP. The caller sets calories and duration before showing,
 * and both are written to the saved state under "cal" and "during".
 */
package com.eldano.sportsman.ui.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.R;
import com.eldano.sportsman.ui.BaseDialogFragment;
import com.eldano.sportsman.ui.activity.CameraActivity;
import com.eldano.sportsman.ui.activity.LoginActivity2;
import com.eldano.sportsman.ui.activity.MainTabActivity;
import com.eldano.sportsman.util.Logger;

public class ResultDialog extends BaseDialogFragment implements View.OnClickListener {
	private int calories;
	private int duration;

	@Override
	public int getLayoutId() {
		return R.layout.sports_finish_pop;
	}

	public void setCalories(int calories) {
		this.calories = calories;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.sports_button_finish) {
			// The host activity is finished before the next activity starts; the slide-out
			// transition applies only to the LoginActivity2 path.
			getActivity().finish();
			if (MyApplication.getInstance().isSpecialSource()) {
            	Intent intent = new Intent(activity.getApplicationContext(), LoginActivity2.class);
            	startActivity(intent);
            	getActivity().overridePendingTransition(R.anim.alive, R.anim.slide_out_to_bottom);
            } else {
            	Intent intent = new Intent(activity.getApplicationContext(), CameraActivity.class);
                startActivity(intent);
            }
		} else if (viewId == R.id.sports_button_continue_finish) {
			Intent intent = new Intent(activity.getApplicationContext(), MainTabActivity.class);
			intent.setAction(Intent.ACTION_MAIN);
			// CLEAR_TOP closes the activities above an existing MainTabActivity in the task
			// instead of stacking a new one on top.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			getActivity().finish();
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		try {
			super.onSaveInstanceState(savedInstanceState);
			savedInstanceState.putInt("cal", calories);
			savedInstanceState.putInt("during", duration);
		} catch (Exception e) {
			Logger.reportError(e);
		}
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		if (savedInstanceState != null) {
			try {
				// Missing keys fall back to 0.
				calories = savedInstanceState.getInt("cal", 0);
				duration = savedInstanceState.getInt("during", 0);
			} catch (Exception e) {
				Logger.reportError(e);
			}
		}
	}

	@Override
	protected void initViews(View view, Bundle savedInstanceState) {
		findView(R.id.sports_button_continue_finish).setOnClickListener(this);
		findView(R.id.sports_button_finish).setOnClickListener(this);

		TextView tv_cal = (TextView) findView(R.id.sports_tv_cal_finish);
		TextView tv_min = (TextView) findView(R.id.sports_tv_min_finish);

		tv_cal.setText(calories + "cal");
		// Duration is read as seconds and truncated to whole minutes: 150 shows as 2min and 59 as
		// 0min.
		tv_min.setText(duration / 60 + "min");
	}

	@Override
	public int getDialogStyle() {
		return android.R.style.Theme_Translucent;
	}
}

/*
 * Shows three level buttons and a guide image. A click on any button runs a PlanSyncTask behind a
 * loading dialog, and the plan type string it passes depends on which button was clicked. The
 * fragment is its own click listener, so onClick picks the action by view id.
 */
package com.eldano.sportsman.ui.login;

import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.eldano.sportsman.R;
import com.eldano.sportsman.ui.BaseFragment;

public class CommendFragment extends BaseFragment {

	public CommendFragment() {
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_commend;
	}

	@Override
	protected void initViews(final View rootView, final Bundle savedInstanceState) {
		query.v(R.id.commend_beginner_btn).clicked(this);
		query.v(R.id.commend_intermediate_btn).clicked(this);
		query.v(R.id.commend_advanced_btn).clicked(this);

		ImageView imageview = (ImageView)rootView.findViewById(R.id.beginner_guide_iv);
		Matrix matrix= imageview.getImageMatrix();
		// This is the screen width in dp divided by 320 dp. For example, 1080 px at density 3
		// gives 1080 / 320 / 3 = 1.125, so the image grows to match the screen width.
		float scale = getResources().getDisplayMetrics().widthPixels / 320f / getResources().getDisplayMetrics().density;
		matrix.setScale(scale, scale);
		imageview.setImageMatrix(matrix);
		imageview.invalidate();
	}

	@Override
	public void onClick(View v) {
		// Each button passes its own type string; any other id does nothing.
		switch (v.getId()) {
		case R.id.commend_beginner_btn:
			query.task(new PlanSyncTask(this,"100").dialog(R.string.loading));
			break;
		case R.id.commend_intermediate_btn:
			query.task(new PlanSyncTask(this,"1").dialog(R.string.loading));
			break;
		case R.id.commend_advanced_btn:
			query.task(new PlanSyncTask(this,"2").dialog(R.string.loading));
			break;
		}
	}

	@Override
	protected String getPageName() {
		return "CommendFragment";
	}

}

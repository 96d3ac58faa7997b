/*
 * Uses the same layout and level buttons as CommendFragment, but each click runs a LoginTask
 * behind a loading dialog instead of a plan sync. The task gets a request id, a type string that
 * depends on the button, and a fixed second string. The request id is made when the views are
 * built and is shared by every click until they are built again.
 */
package com.eldano.sportsman.ui.login;

import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.eldano.sportsman.R;
import com.eldano.sportsman.ui.BaseFragment;

import java.util.UUID;

public class GuideFragment extends BaseFragment {

	private String requestId;

	@Override
	public int getLayoutId() {
		return R.layout.fragment_commend;
	}

	@Override
	protected void initViews(View rootView, Bundle savedInstanceState) {
		query.v(R.id.commend_beginner_btn).clicked(this);
		query.v(R.id.commend_intermediate_btn).clicked(this);
		query.v(R.id.commend_advanced_btn).clicked(this);
		
		ImageView imageview = (ImageView)rootView.findViewById(R.id.beginner_guide_iv);
    	Matrix matrix= imageview.getImageMatrix();   
    	// Same width-based scale as CommendFragment: the screen width in dp divided by 320.
    	float scale = getResources().getDisplayMetrics().widthPixels / 320f / getResources().getDisplayMetrics().density;    	
    	matrix.setScale(scale, scale);
    	imageview.setImageMatrix(matrix);     
    	imageview.invalidate();
    	// A UUID string without its four dashes leaves 32 hex characters. A new id is made each
    	// time the views are built.
    	requestId = UUID.randomUUID().toString().replace("-", "");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commend_beginner_btn:
			query.task(new LoginTask(this, requestId,"100","9").dialog(
					R.string.loading));
			break;
		case R.id.commend_intermediate_btn:
			query.task(new LoginTask(this, requestId,"1","9").dialog(
					R.string.loading));
			break;
		case R.id.commend_advanced_btn:
			query.task(new LoginTask(this, requestId,"2","9").dialog(
					R.string.loading));
			break;
		}
	}

	@Override
	protected String getPageName() {
		return "GuideFragment";
	}

}

/*
 * Final intro screen offering two actions: one opens the guide inside ContainerActivity, the other
 * opens LoginActivity2. initViews also scales the left icon in proportion to the screen width and
 * puts a settings image on the right icon.
 */
package com.eldano.sportsman.ui.fragment;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.eldano.sportsman.R;
import com.eldano.sportsman.ui.BaseFragment;
import com.eldano.sportsman.ui.activity.ContainerActivity;
import com.eldano.sportsman.ui.activity.LoginActivity2;
import com.eldano.sportsman.ui.login.GuideFragment;

public class LastFragment extends BaseFragment {

	@Override
	public int getLayoutId() {
		return R.layout.fragment_last;
	}

	@Override
	protected void initViews(View rootView, Bundle savedInstanceState) {
		ImageView imageView = (ImageView) rootView
				.findViewById(R.id.left_icon);
		Matrix mMatrix = imageView.getImageMatrix();
		// Scale is the screen width in dp divided by 320. For example, 1080 px at density 3 is 360
		// dp, giving a scale of 1.125.
		float scale = getResources().getDisplayMetrics().widthPixels
				/ 320.0F
				/ getResources().getDisplayMetrics().density;
		mMatrix.setScale(scale, scale);
		imageView.setImageMatrix(mMatrix);
		imageView.invalidate();

		query.v(R.id.right_icon).image(R.drawable.ic_setting);
		query.v(R.id.clear).clicked(this);
		query.v(R.id.start).clicked(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// Only clear and start are wired to this listener, and any other id does nothing.
		switch (v.getId()) {
		case R.id.clear:
			intent = new Intent(context.getApplicationContext(),
					ContainerActivity.class);
			// Uses the same fragmentname extra key that CheckinTask passes to OpenActivity.
			intent.putExtra("fragmentname", GuideFragment.class.getName());
			context.startActivity(intent);
			break;
		case R.id.start:
			intent = new Intent(context.getApplicationContext(),
					LoginActivity2.class);
			context.startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected String getPageName() {
		return "LastFragment";
	}
}

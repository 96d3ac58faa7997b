/*
 * Opens a content picker for any image type. The result returns to CameraActivity with request
 * code 0.
 */
package com.eldano.sportsman.ui.activity;

import android.content.Intent;
import android.view.View;

class GalleryPickListener2 implements View.OnClickListener {
	
	final CameraActivity activity;
	
	GalleryPickListener2(CameraActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent()
		.setType("image/*")
		.setAction(Intent.ACTION_GET_CONTENT);

		activity.startActivityForResult(intent, 0);
	}
}

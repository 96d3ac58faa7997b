/*
 * Progress dialog that swaps the standard look for the loading_dialog layout, a lightly dimmed
 * background and no cancel on an outside touch.
 */
package com.eldano.sportsman.ui.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.eldano.sportsman.R;

public class LoadingDialog extends ProgressDialog {

	private CharSequence message;

	public LoadingDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading_dialog);
		((TextView) findViewById(R.id.message)).setText(message);
		applyDimming();
		setCanceledOnTouchOutside(false);
	}

	/**
	 * Only stores the text and does not call the superclass. The text is written into the layout
	 * in onCreate, so it must be set before the dialog is first created.
	 */
	@Override
	public void setMessage(CharSequence message) {
		this.message = message;
	}

	private void applyDimming() {
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		// A dim amount of 0.1 darkens the content behind the dialog only slightly.
		final float dimAmount = 0.1f;
		params.dimAmount = dimAmount;
		window.setAttributes(params);
	}
}

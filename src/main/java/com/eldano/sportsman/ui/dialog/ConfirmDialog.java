/*
 * Full-screen translucent confirmation dialog fragment built from the back_app_dialog layout,
 * which wires its two gamepad buttons and a touch on the root view to listener objects. The
 * positive, negative and cancel listeners live in static fields set by newInstance, so each call
 * replaces them for every ConfirmDialog instance, and they are not kept in the fragment's saved
 * state.
 */
package com.eldano.sportsman.ui.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.eldano.sportsman.R;
import com.eldano.sportsman.ui.BaseDialogFragment;

public final class ConfirmDialog extends BaseDialogFragment {
	static DialogInterface.OnClickListener positiveListener;
	static DialogInterface.OnClickListener negativeListener;
	static DialogInterface.OnCancelListener cancelListener;

	public static ConfirmDialog newInstance(DialogInterface.OnClickListener positiveListener,
			DialogInterface.OnClickListener negativeListener, DialogInterface.OnCancelListener cancelListener) {
		ConfirmDialog.positiveListener = positiveListener;
		ConfirmDialog.negativeListener = negativeListener;
		ConfirmDialog.cancelListener = cancelListener;
		return new ConfirmDialog();
	}

	@Override
	public int getDialogStyle() {
		return android.R.style.Theme_Translucent;
	}

	@Override
	public int getLayoutId() {
		return R.layout.back_app_dialog;
	}

	@Override
	protected void initViews(View view, Bundle savedInstanceState) {
		findView(R.id.gamepad_btnB).setOnClickListener(new PositiveClickListener2(this));
		findView(R.id.gamepad_btnA).setOnClickListener(new NegativeClickListener2(this));
		view.setOnTouchListener(new CancelTouchListener(this));
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Cancellation reaches the caller only when a cancel listener was supplied; a null
		// listener is skipped.
		if (cancelListener != null) {
			cancelListener.onCancel(dialog);
		}
	}
}

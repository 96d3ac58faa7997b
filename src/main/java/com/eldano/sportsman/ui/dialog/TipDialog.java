/*
 * Shows one random tip in a translucent dialog that closes from its OK button. onStart picks the
 * tip once per instance from one of five string arrays. The layout is wrapped in a FrameLayout so
 * that onConfigurationChanged can swap in a freshly inflated layout, carry over the shown text and
 * rebind the OK button. The cancel listener is reached only through notifyResult, because onCancel
 * is empty.
 */
package com.eldano.sportsman.ui.dialog;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.eldano.sportsman.R;
import com.eldano.sportsman.ui.BaseDialogFragment;
import com.eldano.sportsman.util.Logger;

import java.util.Random;

public class TipDialog extends BaseDialogFragment implements View.OnClickListener {

	private static final int[] TIP_ARRAYS = { R.array.knowledge1, R.array.knowledge2, R.array.knowledge3,
			R.array.knowledge4, R.array.knowledge5 };

	private String[] tips;
	private TextView tipView;

	@Override
	public int getLayoutId() {
		return R.layout.tip_dialog;
	}

	private DialogInterface.OnCancelListener cancelListener;

	public void setCancelListener(DialogInterface.OnCancelListener cancelListener) {
		this.cancelListener = cancelListener;
	}

	@Override
	protected void initViews(View view, Bundle savedInstanceState) {
		tipView = (TextView) findView(R.id.description);
		findView(R.id.ok).setOnClickListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The wrapper is what contentView keeps; its single child is the part replaced on a
		// configuration change.
		FrameLayout frameLayout = new FrameLayout(activity);
		frameLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		frameLayout.addView(inflater.inflate(getLayoutId(), null));
		contentView = frameLayout;
		try {
			initViews(contentView, savedInstanceState);
		} catch (Exception e) {
			Logger.reportError(e);
		} catch (OutOfMemoryError e) {
			Logger.reportError(e);
		}
		return contentView;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Guarding on tips keeps the same tip when the fragment starts again after being stopped.
		if (tips == null) {
			Random random = new Random();
			int arrayId = TIP_ARRAYS[random.nextInt(TIP_ARRAYS.length)];
			tips = getResources().getStringArray(arrayId);
			// nextInt(15) yields 0 to 14, so every tip array needs at least
			// 15 entries or indexing throws.
			int tipPosition = random.nextInt(15);
			tipView.setText(tips[tipPosition]);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (contentView instanceof ViewGroup) {
			// The current tip text is read before the old views are removed, so it can be copied
			// into the re-inflated layout.
			CharSequence tipString = tipView.getText();
			findView(R.id.ok).setOnClickListener(null);
			((ViewGroup) contentView).removeAllViews();
			((ViewGroup) contentView).addView(View.inflate(activity, getLayoutId(), null));
			tipView = (TextView) findView(R.id.description);
			tipView.setText(tipString);
			findView(R.id.ok).setOnClickListener(this);
		}
	}

	@Override
	protected void notifyResult(int ret) {
		// Forwards to the cancel listener whatever ret is, passing the current dialog.
		if (cancelListener != null)
			cancelListener.onCancel(getDialog());
	}

	@Override
	public void onCancel(DialogInterface dialog) {

	}

	@Override
	public int getDialogStyle() {
		return android.R.style.Theme_Translucent;
	}

	@Override
	public void onClick(View v) {
		final int viewId = v.getId();
		if (viewId == R.id.ok)
			dismiss();
	}
}

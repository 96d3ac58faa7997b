/*
 * Shows a countdown with a circular progress ring, the remaining seconds and one random tip, and
 * dismisses itself when the count reaches zero or when the ring or skip button is tapped. The
 * count runs on the timer Handler: CountdownHandlerCallback handles message 0 and reschedules it
 * every second while the fragment is resumed, and the message is removed on pause, skip and
 * configuration changes. The layout sits inside a FrameLayout wrapper, so a configuration change
 * can re-inflate the inner layout in place while keeping the tip text.
 */
package com.eldano.sportsman.ui.dialog;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.eldano.sportsman.R;
import com.eldano.sportsman.ui.BaseDialogFragment;
import com.eldano.sportsman.util.Logger;
import com.eldano.sportsman.widget.CircularProgress;

import java.util.Random;

public class CountdownDialog extends BaseDialogFragment implements View.OnClickListener {

	private static final int[] TIP_ARRAYS = { R.array.knowledge1, R.array.knowledge2, R.array.knowledge3,
			R.array.knowledge4, R.array.knowledge5 };

	private String[] tips;
	private TextView tipView;
	CircularProgress progressView;
	TextView countdownText;

	@Override
	public int getLayoutId() {
		return R.layout.countdown_dialog;
	}

	int totalSeconds = 30;

	/**
	 * Must be called before the view is created, because initViews copies totalSeconds into
	 * remainingSeconds.
	 */
	public void setDuration(int seconds) {
		totalSeconds = seconds;
	}
	
	private DialogInterface.OnCancelListener cancelListener;
	
	public void setCancelListener(DialogInterface.OnCancelListener cancelListener) {
		this.cancelListener = cancelListener;
	}
	
	@Override
	protected void initViews(View view, Bundle savedInstanceState) {
		tipView = (TextView) findView(R.id.description);
		progressView = (CircularProgress) findView(R.id.progress);
		countdownText = (TextView) findView(R.id.countdown);
		progressView.setOnClickListener(this);
		findView(R.id.skip).setOnClickListener(this);
		remainingSeconds = totalSeconds;
		countdownText.setText(totalSeconds + "");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		FrameLayout frameLayout = new FrameLayout(activity);
		frameLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		// The wrapper FrameLayout stays as contentView; only its child is replaced later in
		// onConfigurationChanged.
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
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Removes the pending tick before the views are rebuilt, so only one tick chain runs after
		// the restart at the end of this method.
		timer.removeMessages(0);
		if (contentView instanceof ViewGroup) {
			CharSequence tipString = tipView.getText();
			progressView.setOnClickListener(null);
			findView(R.id.skip).setOnClickListener(null);
			((ViewGroup) contentView).removeAllViews();
			((ViewGroup) contentView).addView(View.inflate(activity, getLayoutId(), null));
			progressView = (CircularProgress) findView(R.id.progress);
			countdownText = (TextView) findView(R.id.countdown);
			progressView.setOnClickListener(this);
			findView(R.id.skip).setOnClickListener(this);
			tipView = (TextView) findView(R.id.description);
			tipView.setText(tipString);
		}
		timer.sendEmptyMessage(0);
	}

	@Override
	public void onStart() {
		super.onStart();
		// A tip is chosen only once per instance, so the same tip stays when the fragment starts
		// again. The chosen array must hold at least 15 entries, because the position ranges from
		// 0 to 14.
		if (tips == null) {
			Random random = new Random();
			int arrayId = TIP_ARRAYS[random.nextInt(TIP_ARRAYS.length)];
			tips = getResources().getStringArray(arrayId);
			int tipPosition = random.nextInt(15);
			tipView.setText(tips[tipPosition]);
		}
	}

	@Override
	protected void notifyResult(int ret) {
		// Forwards to the cancel listener whatever ret is. onCancel below is empty, so this is the
		// only path that reaches the listener.
		if (cancelListener != null)
			cancelListener.onCancel(getDialog());
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		
	}

	@Override
	public void onResume() {
		super.onResume();
		timer.sendEmptyMessage(0);
	}

	@Override
	public void onPause() {
		super.onPause();
		timer.removeMessages(0);
	}

	@Override
	public int getDialogStyle() {
		return android.R.style.Theme_Translucent;
	}

	@Override
	public void onClick(View v) {
		final int viewId = v.getId();
		if (viewId == R.id.skip || viewId == R.id.progress) {
			// The pending tick is removed first, so no further tick fires after the dismissal.
			timer.removeMessages(0);
			dismiss();
		}
	}

	int remainingSeconds;
	Handler timer = new Handler(new CountdownHandlerCallback(this));
}

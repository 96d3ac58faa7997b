/*
 * Lets the user set the notification and music stream volumes with two seek bars and switch
 * background music on or off with a toggle. Slider ranges and positions come from AudioManager.
 * The toggle state is read from and written to the user preferences under "backmusic", and it is
 * also passed to ExerciseActionActivity when that activity is the host. The content is inflated
 * into a FrameLayout wrapper, so on a configuration change the inner layout can be replaced and
 * rewired by setupViews without recreating the dialog.
 */
package com.eldano.sportsman.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.R;
import com.eldano.sportsman.ui.BaseDialogFragment;
import com.eldano.sportsman.ui.activity.ExerciseActionActivity;
import com.eldano.sportsman.util.Logger;

public class VolumeDialog extends BaseDialogFragment implements View.OnClickListener, OnCheckedChangeListener {
	/**
	 * Set in initViews before setupViews runs, because setupViews needs it to size and position
	 * both seek bars.
	 */
	AudioManager audioManager;
	private android.content.DialogInterface.OnCancelListener cancelListener;
	private ToggleButton backMusicToggle;
	private SeekBar musicSeekBar;
	private TextView backMusicLabel;

	@Override
	public int getLayoutId() {
		return R.layout.dialog_volume_setting;
	}

	public void setOnCancelListener(android.content.DialogInterface.OnCancelListener listener) {
		cancelListener = listener;
	}

	/**
	 * Whatever result code arrives, the only effect is to notify the listener given to
	 * setOnCancelListener, if one is set.
	 */
	@Override
	protected void notifyResult(int resultCode) {
		if (cancelListener != null) {
			cancelListener.onCancel(getDialog());
		}
	}

	@Override
	protected void initViews(View view, Bundle savedInstanceState) {
		audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		setupViews(view);
	}

	/**
	 * Runs both on first creation and after a configuration change. Each time it rebinds every
	 * listener and re-reads the current volumes and the preference onto the freshly inflated
	 * views.
	 */
	private void setupViews(View view) {
		findView(R.id.btn_ok).setOnClickListener(this);
		SeekBar effectSeekBar = (SeekBar) view.findViewById(R.id.volume_effect);
		backMusicToggle = (ToggleButton) view.findViewById(R.id.toggle_backmusic);
		backMusicLabel = (TextView) view.findViewById(R.id.text_backmusic);
		musicSeekBar = (SeekBar) view.findViewById(R.id.volume_music);
		effectSeekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION));
		effectSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION));
		effectSeekBar.setOnSeekBarChangeListener(new VolumeChangeListener(this));
		musicSeekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		musicSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
		musicSeekBar.setOnSeekBarChangeListener(new MusicVolumeChangeListener(this));
		backMusicToggle.setOnCheckedChangeListener(this);
		// Called after the toggle listener is attached. When the stored value differs from the
		// toggle's current state, setChecked fires onCheckedChanged, which sets the label, the
		// music bar visibility and the activity's muted state; when they match, none of that runs.
		loadBackMusicState();
	}

	private void loadBackMusicState() {
		SharedPreferences prefs = MyApplication.getInstance().getUserPrefs();
		// Defaults to false when the preference has never been written.
		boolean backmusic = prefs.getBoolean("backmusic", false);

		backMusicToggle.setChecked(backmusic);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view returned by the base class is not used; contentView is set below to the
		// wrapper.
		super.onCreateView(inflater, container, savedInstanceState);

		// The wrapper stays as contentView for the dialog's lifetime, which lets
		// onConfigurationChanged swap out only its child.
		FrameLayout wrapper = new FrameLayout(activity);
		wrapper.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));

		View view = inflater.inflate(getLayoutId(), null);
		wrapper.addView(view);
		contentView = wrapper;
		// Setup failures, including OutOfMemoryError, are reported and not rethrown, so the
		// wrapper is still returned.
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
		// Acts only when contentView is a ViewGroup such as the wrapper from onCreateView. It
		// clears the old OK listener, removes the child, inflates the layout again for the new
		// configuration and lets setupViews bind the new views.
		if (contentView instanceof ViewGroup) {
			findView(R.id.btn_ok).setOnClickListener(null);
			((ViewGroup) contentView).removeAllViews();
			final View view = View.inflate(activity, getLayoutId(), null);
			((ViewGroup) contentView).addView(view);
			setupViews(view);
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dlg = super.onCreateDialog(savedInstanceState);
		// Not cancelable, so back presses and outside touches do not close it; the OK button's
		// dismiss does.
		dlg.setCancelable(false);
		return dlg;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_ok:
			dismiss();
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		if (checked) {
			musicSeekBar.setVisibility(View.GONE);
			backMusicLabel.setText(R.string.open_backmusic);
			MyApplication.getInstance().getUserPrefs().edit().putBoolean("backmusic", true).commit();
		} else {
			musicSeekBar.setVisibility(View.VISIBLE);
			backMusicLabel.setText(R.string.close_backmusic);
			MyApplication.getInstance().getUserPrefs().edit().putBoolean("backmusic", false).commit();
		}
		if (getActivity() instanceof ExerciseActionActivity) {
			((ExerciseActionActivity) getActivity()).setMuted(checked);
		}
	}

}

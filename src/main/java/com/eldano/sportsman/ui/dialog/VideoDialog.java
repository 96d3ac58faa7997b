/*
 * Plays an action item's video silently and in a loop on a SurfaceView, next to its name,
 * duration, description and a read-only rating. setVideo must run before the view is created,
 * because bindViews fills the views and attaches the surface callback only when a video is set.
 * Playback starts when the surface is created: startPlayback releases any earlier player and
 * prepares a new one asynchronously, and VideoPreparedListener starts it. A configuration change
 * re-inflates the layout inside the FrameLayout wrapper, so the new surface starts playback again,
 * and onDestroy releases the player.
 */
package com.eldano.sportsman.ui.dialog;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.eldano.sportsman.R;
import com.eldano.sportsman.network.OssClientBase;
import com.eldano.sportsman.network.action.ActionItem;
import com.eldano.sportsman.ui.BaseDialogFragment;
import com.eldano.sportsman.util.Logger;
import com.eldano.sportsman.util.StoragePaths;
import com.eldano.sportsman.util.storage.StorageUtils;

import java.io.IOException;

public class VideoDialog extends BaseDialogFragment implements SurfaceHolder.Callback, View.OnClickListener {

	private ActionItem video;
	private String videoPath;

	@Override
	public int getLayoutId() {
		return R.layout.action_video_view;
	}

	public void setVideo(ActionItem anItem) {
		video = anItem;
		// Plays the local copy from the actions directory when StorageUtils reports the file as
		// downloaded; otherwise it streams from the HTTPS URL that OssClientBase builds under
		// "videos".
		if (StorageUtils.isDownloaded(video.video, StorageUtils.cacheDir, 1024))
			videoPath = StoragePaths.getActionsDir().concat(video.video);
		else
			videoPath = OssClientBase.ossHttpsUrl(video.video, "videos");
	}

	private DialogInterface.OnCancelListener cancelListener;

	public void setCancelListener(DialogInterface.OnCancelListener cancelListener) {
		this.cancelListener = cancelListener;
	}

	@Override
	protected void notifyResult(int ret) {
		if (cancelListener != null)
			cancelListener.onCancel(getDialog());
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}

	SurfaceView surfaceView;
	Handler handler;

	@Override
	protected void initViews(View view, Bundle savedInstanceState) {
		// Created here, on the thread that builds the view, so that VideoPreparedListener can post
		// to it after preparation.
		handler = new Handler();
		bindViews(view);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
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

	private void bindViews(View view) {
		findView(R.id.close).setOnClickListener(this);
		if (video != null) {
			((TextView) findView(R.id.title)).setText(video.name);
			((TextView) findView(R.id.message)).setText(getString(R.string.duration, video.duration));
			((TextView) findView(R.id.description)).setText(video.description);
			RatingBar ratingBar = (RatingBar) findView(R.id.rating);
			// Disabled so the bar only displays the level and cannot be changed.
			ratingBar.setRating(video.lever);
			ratingBar.setEnabled(false);
			surfaceView = (SurfaceView) view.findViewById(R.id.surface);
			surfaceView.getHolder().setKeepScreenOn(true);
			surfaceView.getHolder().addCallback(this);
			surfaceView.setBackgroundColor(Color.BLACK);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration configuration) {
		super.onConfigurationChanged(configuration);
		if (contentView instanceof ViewGroup) {
			findView(R.id.close).setOnClickListener(null);
			// Detaches this fragment from the old surface so only the new surface, attached by
			// bindViews, reports back to it.
			surfaceView.getHolder().removeCallback(this);
			((ViewGroup) contentView).removeAllViews();
			View view = View.inflate(activity, getLayoutId(), null);
			((ViewGroup) contentView).addView(view);
			bindViews(view);
		}
	}

	@Override
	public void onClick(View v) {
		final int viewId = v.getId();
		if (viewId == R.id.close)
			dismiss();
	}

	private MediaPlayer mediaPlayer;

	public void startPlayback() throws IOException {
		// Stops, resets and releases any existing player first, so at most one MediaPlayer is
		// held, for example when a new surface is created after rotation.
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying())
				mediaPlayer.stop();
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		// No player is created when there is no source or the fragment is detached.
		if (videoPath != null && getActivity() != null) {
			mediaPlayer = new MediaPlayer();
			VideoPreparedListener listener = new VideoPreparedListener(this);
			mediaPlayer.setOnPreparedListener(listener);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_SYSTEM);
			// A volume of 0 on both channels makes playback silent.
			mediaPlayer.setVolume(0, 0);
			mediaPlayer.setDisplay(surfaceView.getHolder());
			mediaPlayer.setScreenOnWhilePlaying(true);
			mediaPlayer.setLooping(true);
			mediaPlayer.setDataSource(videoPath);
			// prepareAsync returns at once; playback begins in VideoPreparedListener.onPrepared.
			mediaPlayer.prepareAsync();
			surfaceView.setBackgroundColor(Color.BLACK);
		}
	}

	@Override
	public void onDestroy() {
		// Uses the same teardown as startPlayback, so the player's resources are freed when the
		// fragment is destroyed.
		if (mediaPlayer != null) {
		    if (mediaPlayer.isPlaying())
		        mediaPlayer.stop();
		    mediaPlayer.reset();
		    mediaPlayer.release();
		    mediaPlayer = null;
		}
		super.onDestroy();
	}

	@Override
	public int getDialogStyle() {
		return android.R.style.Theme_Translucent;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			startPlayback();
		} catch (Exception e) {
			Logger.reportError(e);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

	}

}

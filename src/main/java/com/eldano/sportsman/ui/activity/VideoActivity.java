/*
 * Plays one workout video full screen and times only the periods when playback is active, then
 * saves that time as a session record and shows a calorie result. initViews picks the video
 * source, and listener objects built around this activity drive setTiming and finishPlayback.
 * Active time is kept as two clock values, elapsedBase and tempBase, which setTiming,
 * saveSessionRecord and the saved-state callbacks all adjust. The current playback position is
 * stored in onPause and sought back in onResume.
 */
package com.eldano.sportsman.ui.activity;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.R;
import com.eldano.sportsman.data.RecordsContract;
import com.eldano.sportsman.data.PlanContract;
import com.eldano.sportsman.service.CommitService;
import com.eldano.sportsman.ui.BaseActivity;
import com.eldano.sportsman.ui.BaseDialogFragment;
import com.eldano.sportsman.ui.dialog.ConfirmDialog;
import com.eldano.sportsman.ui.dialog.ResultDialog;
import com.eldano.sportsman.util.CursorUtils;
import com.eldano.sportsman.util.DateUtil;
import com.eldano.sportsman.util.Logger;
import com.eldano.sportsman.util.StoragePaths;
import com.eldano.sportsman.widget.video.VideoController;
import com.eldano.sportsman.widget.video.VideoView;

import java.io.File;

public final class VideoActivity extends BaseActivity {
	/**
	 * Playback position in milliseconds, captured in onPause; zero means there is nothing to
	 * restore.
	 */
	private int savedPosition;
	private String recordId;
	private float caloriePerSecond;
	private boolean timing;
	/**
	 * Reference instant on the elapsedRealtime clock, shifted forward by each pause so that now
	 * minus elapsedBase is active time only. Zero means timing has not started.
	 */
	private long elapsedBase;
	/**
	 * Instant the current pause began, or zero when not paused.
	 */
	private long tempBase;
	private String videoPath;

	VideoView videoView;
	String videoName;
	ProgressBar loadingBar;

	/**
	 * Returns the saved duration in seconds, or 0 when the session lasted 60 seconds or less or
	 * when any step threw.
	 */
	private int saveSessionRecord() {
		try {
			if (elapsedBase == 0L) {
				elapsedBase = SystemClock.elapsedRealtime();
			}
			// Folds a pending pause into the base so the paused span is not counted. Example:
			// started at 1000 ms, paused at 5000, now 8000, so the base becomes 4000 and the pause
			// is excluded.
			if (tempBase != 0L) {
				elapsedBase += SystemClock.elapsedRealtime() - tempBase;
				tempBase = 0L;
			}
			int duration = (int) ((SystemClock.elapsedRealtime() - elapsedBase) / 1000);
			String today = DateUtil.formatTime(System.currentTimeMillis(), "yyyy-MM-dd");
			// Example: 0.5 per second over 90 seconds gives 45, with the fraction truncated.
			int calorie = (int) (caloriePerSecond * duration);

			if (duration > 60) {
				//每日统计数据
				ContentValues statsValues = new ContentValues();

				Uri statsUri = PlanContract.CONTENT_URI;
				String[] projection = {
						"duration", "calorie",
				};
				statsValues.put("date", today);
				Cursor cursor = getContentResolver().query(statsUri, projection, "id=? AND date=?", new String[]{
						recordId, today,
				}, null);
				// If a row for this id and today exists, its totals are increased; otherwise
				// today's values replace them. The update that follows matches on id alone.
				if (cursor != null && cursor.moveToFirst()) {
					statsValues.put("duration", cursor.getInt(0) + duration);
					statsValues.put("calorie", cursor.getInt(1) + calorie);
				} else {
					statsValues.put("calorie", calorie);
					statsValues.put("duration", duration);
				}
				CursorUtils.closeCursor(cursor);
				getContentResolver().update(statsUri, statsValues, "id=?", new String[]{
						recordId
				});
			}
			if (duration > 60) {
				//session统计数据
				ContentValues session = new ContentValues();
				session.put("id", recordId);
				session.put("type", 1);
				session.put("calorie", calorie);
				session.put("duration", duration);
				session.put("datetime", System.currentTimeMillis());
				session.put("date", today);
				session.put("status", 0);
				// Session rows are inserted with status 0, and CommitService is asked to send them
				// right after.
				getContentResolver().insert(RecordsContract.CONTENT_URI, session);
				CommitService.commit(getApplicationContext());
				return duration;
			}
		} catch (Exception e) {
			Logger.reportError(e);
		}
		return 0;
	}

	/**
	 * 提示运动结果
	 */
	void finishPlayback() {
		// Stopping first stamps tempBase, which saveSessionRecord folds back, so the duration ends
		// at this moment.
		setTiming(false);
		int second = saveSessionRecord();
		// Uses the same formula as saveSessionRecord, so a short session shows 0 for both values.
		int calorie = (int) (caloriePerSecond * second);
		ResultDialog infoDialog = new ResultDialog();
		infoDialog.setCalorie(calorie);
		infoDialog.setDuration(second);
		infoDialog.setCancelable(false);
		BaseDialogFragment.showDialog(getSupportFragmentManager(), infoDialog);
		updateLaunchCounter();
		//释放资源
		try {
			videoView.stopPlayback();
			videoView.setVideoURI(null);
		} catch (Exception e) {
			Logger.reportError(e);
		}
	}

	private void updateLaunchCounter() {
		SharedPreferences preferences = MyApplication.getInstance().getPreferences();
		String normal = "HomeListFragment";
		// Defaults to 17. Below 32, only the lowest bit is kept, so 17 becomes 1; values of 32 or
		// more are left untouched.
		int count = preferences.getInt(normal, 17);
		if (count < 32) {
			count &= 1;
			preferences.edit().putInt(normal, count).commit();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onPause() {
		// Read before stopPlayback so onResume can seek back to it.
		savedPosition = videoView.getCurrentPosition();
		super.onPause();
		videoView.stopPlayback();
		setTiming(false);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			try {
				elapsedBase = savedInstanceState.getLong("base", elapsedBase);
				tempBase = savedInstanceState.getLong("tempbase", tempBase);
				// The time between saving and restoring is added to the base, so it is not counted
				// as exercise.
				if (tempBase != 0) {
					elapsedBase += SystemClock.elapsedRealtime() - tempBase;
					tempBase = 0;
				}
			} catch (Exception e) {
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		try {
			outState.putLong("base", elapsedBase);
			// Marks the save moment as a pause start unless a pause is already open, so the
			// restore can subtract the gap.
			if (tempBase == 0) {
				tempBase = SystemClock.elapsedRealtime();
			}
			outState.putLong("tempbase", tempBase);
		} catch (final Exception e) {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (savedPosition != 0) {
			videoView.seekToPosition(savedPosition);
		}
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		// The video source is set only when the view was not visible, not on every resume.
		if (videoView.getVisibility() != View.VISIBLE) {
			videoView.setVisibility(View.VISIBLE);
			if (videoPath != null) {
				videoView.setVideoPath(videoPath);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		if (loadingBar != null && loadingBar.isShown()) {
			loadingBar.setVisibility(View.GONE);
		}
		ConfirmDialog dialog = ConfirmDialog.newInstance(getString(R.string.confirm_exit_sport), new ExitConfirmListener(this), null, null);
		BaseDialogFragment.showDialog(getSupportFragmentManager(), dialog);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	@Override
	protected void initViews() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_video_view);
		videoView = (VideoView) findViewById(R.id.video_view);
		caloriePerSecond = getIntent().getFloatExtra("percal", 0.0F);
		recordId = getIntent().getStringExtra("id");
		if (getIntent().hasExtra("name")) {
			videoName = getIntent().getStringExtra("name");
			// A local file named after the name extra is preferred; if it does not exist, the path
			// extra is used instead.
			videoPath = StoragePaths.getVideoDir() + videoName + ".mp4";
			File file = new File(videoPath);
			if (!file.exists()) {//如果该路径不存在则使用默认地址
				videoPath = getIntent().getStringExtra("path");
			}
		} else {
			videoPath = getIntent().getStringExtra("path");
		}
		elapsedBase = 0L;
		tempBase = 0L;
		setTiming(false);
		loadingBar = (ProgressBar) query.v(R.id.loading).getView();
		loadingBar.setIndeterminate(true);
		loadingBar.setVisibility(View.VISIBLE);
		// With no source, only a toast is shown and no player listeners or controller are
		// attached.
		if (videoPath == null || videoPath.isEmpty()) {
			Toast.makeText(this, "VideoUrl is null", Toast.LENGTH_LONG).show();
		} else {
			// The info listener is only registered on API 17 and above.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				videoView.setOnInfoListener(new InfoListener(this));
			}
			videoView.setOnCompletionListener(new CompletionListener(this));
			videoView.setOnErrorListener(new ErrorListener(this));
			final VideoController videoController = new VideoController(this);
			videoController.setBackListener(new BackListener(this));
			videoView.setMediaController(videoController);
			videoView.setOnPreparedListener(new PreparedListener(this, videoController));
			videoController.setOnPlayListener(new PlayListener(this));
		}
	}

	/**
	 * Does nothing when the state is unchanged, so repeated start or stop calls never move the
	 * clock values twice.
	 */
	void setTiming(boolean timing) {
		if (timing != this.timing) {
			if (timing) {
				if (elapsedBase == 0L) {
					elapsedBase = SystemClock.elapsedRealtime();
				}
				if (tempBase != 0L) {
					elapsedBase += SystemClock.elapsedRealtime() - tempBase;
					tempBase = 0L;
				}
			} else {
				tempBase = SystemClock.elapsedRealtime();
			}
			this.timing = timing;
		}
	}
}

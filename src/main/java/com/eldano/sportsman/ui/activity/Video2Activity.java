/*
 * Plays an exercise video full screen and records how long the user actually exercised. initViews
 * resolves the video path and builds the controller. startPlayer creates a fresh MediaPlayer whose
 * events go to VideoPlayerListener, and a playState above 0 gates every player query. Exercise
 * time is tracked with baseTime and pausedAt on the elapsed-realtime clock: setActive moves
 * baseTime past each pause, and onExerciseFinished turns the active time into a duration and
 * calories, stores them when the session is over a minute, and shows the result dialog. Saved
 * instance state carries the timing and the playback position across recreation.
 */
package com.eldano.sportsman.ui.activity;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.format.DateUtils;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ProgressBar;

import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.R;
import com.eldano.sportsman.data.PlanContract;
import com.eldano.sportsman.data.RecordsContract;
import com.eldano.sportsman.service.CommitService;
import com.eldano.sportsman.ui.BaseActivity;
import com.eldano.sportsman.ui.BaseDialogFragment;
import com.eldano.sportsman.ui.dialog.MessageDialog;
import com.eldano.sportsman.ui.dialog.ResultDialog;
import com.eldano.sportsman.util.CursorUtils;
import com.eldano.sportsman.util.DateUtil;
import com.eldano.sportsman.util.Logger;
import com.eldano.sportsman.util.StoragePaths;
import com.eldano.sportsman.widget.video.MediaPlayerControl;
import com.eldano.sportsman.widget.video.VideoController;
import com.eldano.sportsman.widget.video.VideoView2;

import java.io.File;
import java.io.IOException;

public class Video2Activity extends BaseActivity implements MediaPlayerControl {

	SurfaceHolder surfaceHolder;

	SurfaceHolder.Callback surfaceCallback = new VideoSurfaceCallback(
			this);

	MediaPlayer mediaPlayer;

	/**
	 * Read from the "percal" extra, default 0; calories are this value times whole seconds,
	 * truncated.
	 */
	private float caloriesPerSecond;

	/**
	 * Elapsed-realtime start of the exercise, moved forward by each pause; 0 means timing has not
	 * started.
	 */
	private long baseTime;

	/**
	 * Elapsed-realtime moment the current pause began, or 0 when there is no open pause.
	 */
	private long pausedAt;

	/**
	 * Playback position in milliseconds, saved in onPause and passed to seekTo in onResume.
	 */
	private int savedPosition;

	private boolean active;

	private String videoPath;

	private String actionId;

	/**
	 * 0 means there is no prepared player; start, seekTo, getDuration, getCurrentPosition and
	 * getBufferPercentage act only when it is above 0.
	 */
	int playState;

	int bufferPercent;

	VideoPlayerListener playerListener;

	VideoController controller;

	VideoView2 videoView;

	/**
	 * Position requested before the player was ready; reset to 0 once a seek reaches the player.
	 */
	int seekTarget;

	boolean started;

	boolean stopped;
	
	boolean ready;

	ProgressBar progressBar;

	boolean canPause;

	boolean canSeekBack;

	boolean canSeekForward;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		// Each touch-down toggles playback through the controller; returning false leaves the
		// event unconsumed.
		if (event.getAction() == MotionEvent.ACTION_DOWN && controller != null) {
			toggleControllerBar();
		}
		return false;
	}

	private void toggleControllerBar() {
		if (controller.isPlaying()) {
			controller.pause();
		} else {
			controller.start();
		}
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_video);
		baseTime = 0;
		pausedAt = 0;
		// Because active starts false, this call changes nothing and pausedAt stays 0 until the
		// first real pause.
		setActive(false);
		videoView = (VideoView2) findViewById(R.id.player);
		surfaceHolder = videoView.getHolder();
		surfaceHolder.addCallback(surfaceCallback);
		videoView.setFocusable(false);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		playState = 0;
		progressBar = (ProgressBar) query.v(R.id.progressbar).getView();
		progressBar.setIndeterminate(true);
		progressBar.setVisibility(View.VISIBLE);
		playerListener = new VideoPlayerListener(this);
		controller = new VideoController(this);
		controller.setAnchorView(getWindow().getDecorView());
		controller.setMediaPlayer(this);
		controller.setBackListener(new VideoDialogClickListener(this));
		caloriesPerSecond = getIntent().getFloatExtra("percal", 0f);
		actionId = getIntent().getStringExtra("id");
		if (getIntent().hasExtra("name")) {
			String name = getIntent().getStringExtra("name");
			// A local file in the video directory named after the "name" extra takes precedence;
			// if that file does not exist, the "path" extra is used instead.
			videoPath = StoragePaths.getVideoDir() + name + ".mp4";
			if (!new File(videoPath).exists()) {
				videoPath = getIntent().getStringExtra("path");
			}
			controller.setFileName(name);
		} else {
			videoPath = getIntent().getStringExtra("path");
		}

	}

	final void releasePlayer() {
		if (mediaPlayer != null) {
			// playState goes back to 0 so that no getter touches the discarded player.
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
			playState = 0;
		}
	}

	final void startPlayer() {
		Intent i = new Intent("com.android.music.musicservicecommand");
		i.putExtra("command", "pause");
		sendBroadcast(i); // 调用系统API暂停音乐播放
		// Any earlier player is released first, so only one MediaPlayer is attached to the
		// surface.
		releasePlayer();
		try {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnPreparedListener(playerListener);
			mediaPlayer.setOnVideoSizeChangedListener(playerListener);
			mediaPlayer.setOnCompletionListener(playerListener);
			mediaPlayer.setOnErrorListener(playerListener);
			mediaPlayer.setOnInfoListener(playerListener);
			mediaPlayer.setOnBufferingUpdateListener(playerListener);
			mediaPlayer.setOnVideoSizeChangedListener(playerListener);
			// The buffer percentage starts again at 0 for the new source.
			bufferPercent = 0;
			mediaPlayer.setDisplay(surfaceHolder);
			mediaPlayer.setDataSource(videoPath);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setScreenOnWhilePlaying(true);
			// Preparation is asynchronous, and the listener is told when the player is prepared.
			mediaPlayer.prepareAsync();
		} catch (IOException e) {
			// Every failure while setting up the player goes to the listener's onError with codes
			// 1 and 0, so all such errors take one path.
			playerListener.onError(mediaPlayer, 1, 0);
		} catch (IllegalArgumentException e) {
			playerListener.onError(mediaPlayer, 1, 0);
		} catch (Exception e) {
			playerListener.onError(mediaPlayer, 1, 0);
		}
	}

	private int recordExercise() {
		try {
			// The same catch-up as in setActive(true): start the clock if it is unset, and drop
			// any open pause from the active time.
			if (baseTime == 0) {
				baseTime = SystemClock.elapsedRealtime();
			}
			if (pausedAt != 0) {
				baseTime = baseTime + SystemClock.elapsedRealtime() - pausedAt;
				pausedAt = 0;
			}
			// Example: baseTime 10,000 ms, a pause begun at 70,000 and now 100,000 gives baseTime
			// 40,000 and a duration of 60 s, which is not over 60, so nothing is stored.
			int duration = (int) ((SystemClock.elapsedRealtime() - baseTime) / DateUtils.SECOND_IN_MILLIS);
			if (baseTime <= 0) {
				return 0;
			}
			String date = DateUtil.formatTime(System.currentTimeMillis(),
					"yyyy-MM-dd");
			// Example: 2.5 per second over 61 s gives 152.5, stored as 152.
			int calorie = (int) (caloriesPerSecond * duration);
			if (duration > 60) {
				ContentResolver resolver = getContentResolver();
				Uri uri = PlanContract.CONTENT_URI;
				String[] projection = { "duration",
						"calorie" };
				ContentValues values = new ContentValues();
				values.put("date", date);
				// When today's row for this action matches, the session is added to its totals;
				// otherwise the totals are replaced by this session alone. The update sets the
				// date to today either way.
				Cursor cursor = resolver.query(uri, projection, "id=? AND date=?",
						new String[] { actionId, date }, null);
				if (cursor != null && cursor.moveToFirst()) {
					int oldTime = cursor.getInt(0);
					int oldCal = cursor.getInt(1);
					values.put("duration", Integer.valueOf(oldTime
							+ duration));
					values.put("calorie", Integer.valueOf(oldCal
							+ calorie));
				} else {
					values.put("calorie", Integer.valueOf(calorie));
					values.put("duration", Integer.valueOf(duration));
				}
				CursorUtils.closeCursor(cursor);
				resolver.update(uri, values, "id=?", new String[] { actionId });
			}
			if (duration > 60) {
				// Each stored session also becomes a record row with status 0, and then
				// CommitService is asked to commit.
				ContentValues recordValues = new ContentValues();
				recordValues.put("id", actionId);
				recordValues.put("type", 1);
				recordValues.put("calorie", calorie);
				recordValues.put("duration", duration);
				recordValues.put("datetime",
						System.currentTimeMillis());
				recordValues.put("date", date);
				recordValues.put("status", 0);
				getContentResolver().insert(RecordsContract.CONTENT_URI,
						recordValues);
				CommitService.commit(getApplicationContext());
				return duration;
			}
		} catch (Exception ex) {
			// Any failure is logged and counts as no recorded time.
			Logger.reportError(ex);
		}
		return 0;
	}

	final void onExerciseFinished() {
		// Stopping the clock first sets pausedAt to now, so recordExercise measures up to this
		// moment.
		setActive(false);
		int duration = recordExercise();
		// Recomputed from the returned duration, so a session of 60 s or less shows 0 calories.
		int calorie = (int) (caloriesPerSecond * duration);
		ResultDialog fragment = new ResultDialog();
		fragment.setCalories(calorie);
		fragment.setDuration(duration);
		fragment.setCancelable(false);
		BaseDialogFragment.showDialog(getSupportFragmentManager(), fragment);
		updateHomeFlag();
		try {
			pause();
		} catch (Exception e) {
			Logger.reportError(e);
		}
	}

	private void updateHomeFlag() {
		// Example: the default 0x11 becomes 0x11 & 0x01 = 0x01; values of 0x20 or more are left
		// unchanged.
		int flag = MyApplication.getInstance().getAppPrefs()
				.getInt("HomeListFragment", 0x11);
		if (flag < 0x20) {
			int newflag = flag & 0x01;
			Editor edit = MyApplication.getInstance().getAppPrefs().edit();
			edit.putInt("HomeListFragment", newflag).commit();
		}
	}

	@Override
	protected void onPause() {
		// The position is read before pausing; a player that is not prepared gives 0, which
		// onResume skips.
		savedPosition = getCurrentPosition();
		super.onPause();
		pause();
	}

	@Override
	public void onBackPressed() {
		if (progressBar != null && progressBar.isShown()) {
			progressBar.setVisibility(View.GONE);
		}
		// The activity is not closed here; that is left to the dialog's click listener.
		MessageDialog fragment = MessageDialog.newInstance(
				getString(R.string.confirm_cancel_exercise),
				new VideoCloseClickListener(this), null, null);
		BaseDialogFragment.showDialog(getSupportFragmentManager(), fragment);
	}

	@Override
	protected void onRestoreInstanceState(final Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			try {
				// Folds the time spent between the save and the restore into a pause, so that gap
				// is not counted as exercise. Example: base 1,000, saved at 9,000, restored at
				// 15,000 gives base 7,000, so 8 s active remain.
				baseTime = savedInstanceState.getLong("base", baseTime);
				if (baseTime == 0) {
					baseTime = SystemClock.elapsedRealtime();
				}
				pausedAt = savedInstanceState.getLong("tempbase", pausedAt);
				if (pausedAt != 0) {
					baseTime = baseTime + SystemClock.elapsedRealtime() - pausedAt;
					pausedAt = 0;
				}
				savedPosition = savedInstanceState.getInt("position",
						savedPosition);
			} catch (Exception e) {}
		}
	}

	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		try {
			outState.putLong("base", baseTime);
			// If the clock is running, the save moment becomes the pause start for the restore to
			// subtract.
			if (pausedAt == 0) {
				pausedAt = SystemClock.elapsedRealtime();
			}
			outState.putLong("tempbase", pausedAt);
			// A position of 0 is not written, so the restore keeps its current savedPosition.
			if (savedPosition > 0) {
				outState.putInt("position", savedPosition);
			}
		} catch (Exception e) {}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// If the player is not prepared yet, seekTo only records the target in seekTarget.
		if (savedPosition != 0) {
			seekTo(savedPosition);
		}
	}

	// Moves the base time forward by the paused interval so that the
	// elapsed exercise time excludes pauses.
	void setActive(boolean activeNew) {
		// Only a real change of state touches the clock, so repeated calls with the same value do
		// nothing. Example: base 1,000, paused at 5,000 and resumed at 8,000 gives base 4,000, so
		// at 10,000 the elapsed time is 6 s.
		if (activeNew != active) {
			if (activeNew) {
				if (baseTime == 0) {
					baseTime = SystemClock.elapsedRealtime();
				}
				if (pausedAt != 0) {
					baseTime = baseTime + SystemClock.elapsedRealtime()
							- pausedAt;
					pausedAt = 0;
				}
			} else {
				pausedAt = SystemClock.elapsedRealtime();
			}
			active = activeNew;
		}
	}

	/**
	 * MediaPlayerControl implementation.
	 */
	@Override
	public void start() {
		// Ignored until the player is prepared; starting hides the spinner and resumes the
		// exercise clock.
		if (mediaPlayer != null && playState > 0) {
			mediaPlayer.start();
			progressBar.setVisibility(View.GONE);
			setActive(true);
		}
	}

	@Override
	public void pause() {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
		// The clock stops even when nothing was playing.
		setActive(false);
	}

	@Override
	public int getDuration() {
		if (mediaPlayer != null && playState > 0) {
			return mediaPlayer.getDuration();
		}
		// Returns -1 when there is no prepared player.
		return -1;
	}

	@Override
	public int getCurrentPosition() {
		if (mediaPlayer != null && playState > 0) {
			return mediaPlayer.getCurrentPosition();
		}
		return 0;
	}

	@Override
	public void seekTo(final int i) {
		if (mediaPlayer != null && playState > 0) {
			mediaPlayer.seekTo(i);
			seekTarget = 0;
		} else {
			seekTarget = i;
		}
	}

	@Override
	public boolean isPlaying() {
		return mediaPlayer != null && mediaPlayer.isPlaying();
	}

	@Override
	public int getBufferPercentage() {
		if (mediaPlayer != null && playState > 0) {
			// Returns the last buffer percentage stored for the current player, which startPlayer
			// resets to 0.
			return bufferPercent;
		}
		return 0;
	}
}

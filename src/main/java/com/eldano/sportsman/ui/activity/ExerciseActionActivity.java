/*
 * Runs a guided workout for the plan whose id arrives in the intent. It loads that plan's sections
 * through a CursorLoader and steps through them one set at a time. Each exercise's looping, muted
 * video plays on a SurfaceView, while three Handlers drive playback, the timer and the hiding of
 * controls. The fields index, repeatCount and phase are shared by playNext, the click handlers and
 * onActivityResult, and playback starts only after loadExercises has delivered a non-empty list.
 * On finishing, the elapsed time and a calorie share are written to the plan and records
 * providers, and a result dialog is shown.
 */
package com.eldano.sportsman.ui.activity;

import android.app.LoaderManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.Chronometer;
import android.widget.TextView;
import android.widget.Toast;

import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.R;
import com.eldano.sportsman.data.PlanContract;
import com.eldano.sportsman.data.RecordsContract;
import com.eldano.sportsman.data.SectionsContract;
import com.eldano.sportsman.network.action.ActionItem;
import com.eldano.sportsman.service.AudioController;
import com.eldano.sportsman.service.AudioService;
import com.eldano.sportsman.service.CommitService;
import com.eldano.sportsman.ui.BaseActivity;
import com.eldano.sportsman.ui.BaseDialogFragment;
import com.eldano.sportsman.ui.anim.ProgressAnimation;
import com.eldano.sportsman.ui.dialog.MessageDialog;
import com.eldano.sportsman.ui.dialog.ResultDialog;
import com.eldano.sportsman.ui.dialog.TipDialog;
import com.eldano.sportsman.ui.dialog.VideoDialog;
import com.eldano.sportsman.ui.dialog.VolumeDialog;
import com.eldano.sportsman.ui.list.ActionListFragment;
import com.eldano.sportsman.util.CursorUtils;
import com.eldano.sportsman.util.DateUtil;
import com.eldano.sportsman.util.DialogHelper.DialogUtils;
import com.eldano.sportsman.util.Logger;
import com.eldano.sportsman.util.StoragePaths;
import com.eldano.sportsman.util.storage.StorageUtils;
import com.eldano.sportsman.widget.CircularProgress;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 动作播放
 */
public class ExerciseActionActivity extends BaseActivity implements
		LoaderManager.LoaderCallbacks, View.OnClickListener, SurfaceHolder.Callback {

	/**
	 * Only the value 0 is tested, in onPause, onResume and surfaceCreated; while it is 0 the video
	 * is paused and resumed with the activity and started when the surface appears.
	 */
	int state = 0;

	/**
	 * While this is -1, onClick ignores every button. The values 3 and 4 block prev and next, and
	 * onActivityResult sets 4.
	 */
	int phase = -1;

	private String exerciseId;
	/**
	 * Elapsed-realtime base for the workout duration; finishExercise sets it to now if it is still
	 * 0.
	 */
	long startedAt;
	/**
	 * When non-zero, finishExercise moves startedAt forward by the time since this moment, so
	 * paused time is left out of the duration.
	 */
	long pausedAt;
	ExercisePhaseSequence stats;
	/**
	 * Read from the "restinterval" extra, defaulting to 30 when absent.
	 */
	int restInterval;

	ExerciseCounter phaseA;
	ExerciseCueSequence phaseB;
	MediaPlayer mediaPlayer;
	SurfaceView surfaceView;
	private String videoPath;

	private AudioManager audioManager;

	AudioController audioController;

	/**
	 * Sections loaded by loadExercises, in cursor order; it stays null if the query returned no
	 * rows.
	 */
	List exercises;
	/**
	 * Position in exercises. It is -1 before the first exercise because playNext increments it
	 * before reading the list.
	 */
	int index;
	/**
	 * Sets still to do for the current exercise, counting the one on screen. playNext repeats the
	 * same exercise while this is above 1.
	 */
	int repeatCount;

	TextView titleView;
	TextView subtitleView;
	CircularProgress progressRing;
	View nextButtonView;
	View prevButtonView;
	TextView nameView;
	TextView caloriesView;
	TextView countView;
	Chronometer timer;

	boolean paused;
	ProgressAnimation progressAnim;
	private int totalCalories;
	/**
	 * Calories are computed and saved in finishExercise only when this is above 0.
	 */
	int calorieFactor;

	/* 视图延迟隐藏 */
	Handler hideHandler = new ExerciseHandler(this);
	/**
	 * Receives message codes 0, 2, 4, 5 and 6 from this class.
	 */
	Handler playHandler = new Handler(new ExerciseMessageCallback(this));
	Handler timerHandler = new ExerciseUiHandler(this);

	/**
	 * Passed to the volume, video and tip dialogs, each of which is opened only after playback and
	 * the timer have been stopped.
	 */
	private DialogInterface.OnCancelListener cancelListener = new ExerciseCancelListener(this);

	/*
	 * 音频服务
	 */
	private ServiceConnection serviceConnection = new ExerciseServiceConnection(this);

	@Override
	public void onLoadFinished(Loader loader, Object cursor) {
		// Casts the raw loader callback arguments and hands the cursor to loadExercises.
		loadExercises((Loader) loader, (Cursor) cursor);
	}

	/**
	 * 横竖屏切换相应
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// stop is used without release here; playVideo later resets and releases this player
		// before creating a new one.
		if ((mediaPlayer != null) && (mediaPlayer.isPlaying()))
			mediaPlayer.stop();
		hideHandler.removeMessages(0);
		int currentOrientation = newConfig.orientation;
		// setContentView replaces the whole view tree, so the surface must be looked up and its
		// callback added again. surfaceCreated on the new surface then restarts the video while
		// state is 0.
		setContentView(R.layout.activity_exercise);
		surfaceView = (SurfaceView) findViewById(R.id.surface);
		surfaceView.getHolder().setKeepScreenOn(true);
		surfaceView.getHolder().addCallback(this);
		Handler handler = getHandler();
		// Posted rather than run directly, so it runs after the new layout has been set.
		handler.post(new ExerciseUpdateTask(this, currentOrientation));
	}

	@Override
	protected void initViews() {
		// Keeps the screen on for the whole activity; the surface holder flag below does the same
		// while the surface is shown.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_exercise);
		exerciseId = getIntent().getStringExtra("id");
		restInterval = getIntent().getIntExtra("restinterval", 30);
		// Plan-wide calorie total that finishExercise divides across all sets.
		totalCalories = getIntent().getIntExtra("cal", 0);
		phase = -1;
		pausedAt = 0L;
		startedAt = 0L;
		// Reset here so that no calories are saved unless other code raises this value.
		calorieFactor = 0;
		paused = false;

		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		surfaceView = (SurfaceView) findViewById(R.id.surface);
		surfaceView.getHolder().setKeepScreenOn(true);
		surfaceView.getHolder().addCallback(this);

		bindViews();
	}

	final void bindViews() {
		query.v(R.id.voice).clicked(this);
		query.v(R.id.video).clicked(this);
		query.v(R.id.prompt).clicked(this);
		nextButtonView = query.v(R.id.next)
				.clicked(this).getView();
		prevButtonView = query.v(R.id.prev)
				.clicked(this).getView();
		query.v(R.id.detail).clicked(this);
		query.v(R.id.done_button)
				.text(R.string.text_done).background(0).clicked(this);
		countView = (TextView) query.v(R.id.count)
				.visible().getView();
		titleView = (TextView) query.v(R.id.title)
				.getView();
		subtitleView = (TextView) query.v(R.id.subtitle)
				.getView();
		nameView = (TextView) query.v(R.id.name)
				.getView();
		caloriesView = (TextView) query
				.v(R.id.calories).getView();
		timer = (Chronometer) query
				.v(R.id.timer).getView();
		progressRing = (CircularProgress) query
				.v(R.id.progress).getView();

		// Typeface.createFromAsset loads the font file each time bindViews runs.
		Typeface typeface = Typeface.createFromAsset(
				getAssets(), "OpenSans-Regular.ttf");
		titleView.setTypeface(typeface, Typeface.BOLD);
		subtitleView.setTypeface(typeface);
		nameView.setTypeface(typeface, Typeface.BOLD);
	}

	/**
	 * Controls hide 3000 ms after this call through hideHandler message 0. Only layouts that
	 * contain video_ceiling get the touch listener and the timed hide. The prev button is hidden
	 * on the first exercise.
	 */
	final void scheduleHide() {
		View videoCeil = findViewById(R.id.video_ceiling);
		if (videoCeil != null) {
			videoCeil.setOnTouchListener(new ExerciseTouchListener(this));
			if (index < 1) {
				prevButtonView.setVisibility(View.GONE);
			}
			hideHandler.sendEmptyMessageDelayed(0, 3000);
		}
	}

	private void showExercise(ActionItem action) {

		// Shows a 1-based position, e.g. index 2 of 5 gives "3/5".
		countView.setText((index + 1) + "/" + exercises.size());

		// The 1-based number of the current set: with exgroup 3, repeatCount 3 gives set 1, then
		// repeatCount 2 gives set 2.
		int repeat = action.exgroup + 1 - repeatCount;
		// Both branches build the same sequence. A count of 0 shows only the name, while a
		// non-zero count shows the title and subtitle instead.
		if (action.count == 0) {
			stats = new ExercisePhaseSequence(repeat, action.exgroup);

			titleView.setVisibility(View.GONE);
			subtitleView.setVisibility(View.GONE);
			nameView.setVisibility(View.VISIBLE);
		} else {
			stats = new ExercisePhaseSequence(repeat, action.exgroup);

			titleView.setVisibility(View.VISIBLE);
			subtitleView.setVisibility(View.VISIBLE);
			nameView.setVisibility(View.GONE);
		}

		progressRing.setProgress(0);
		// Starts each exercise from an empty ring with a 500 ms linear animation, from 0 to 0
		// until other code changes it.
		progressAnim = new ProgressAnimation(progressRing, 0, 0);
		progressAnim.setDuration(500);
		progressAnim.setInterpolator(new LinearInterpolator());
	}

	/**
	 * With exgroup 3 the first call shows set 1 and sets repeatCount to 3. The next two calls take
	 * the repeat branch, and a fourth call moves to the next index.
	 */
	final void playNext() {
		int showed = 1;

		// Past the last set of the last index, and with a null list, message 5 is sent instead.
		if ((exercises != null) && (index < exercises.size() - 1 || repeatCount > showed)) {

			// Repeats the same exercise without reloading the video and sends message 0 instead of
			// 6.
			if (repeatCount > showed) {
				repeatCount -= 1;
				ActionItem action = (ActionItem) exercises.get(index);
				showExercise(action);
				playHandler.sendEmptyMessage(0);
			} else {
				index += 1;
				ActionItem action = (ActionItem) exercises.get(index);
				// A one-item list gets "prefirst", because the index 0 test comes before the
				// last-item test.
				repeatCount = action.exgroup;
				if (index == 0) {
					phaseB = new ExerciseCueSequence("prefirst", repeatCount);
				} else if (index == exercises.size() - 1) {
					phaseB = new ExerciseCueSequence("prelast", repeatCount);
				} else {
					phaseB = new ExerciseCueSequence("prenext", repeatCount);
				}
				// Joins the actions directory and the item's video name with no separator added.
				videoPath = StoragePaths.getActionsDir() + action.video;

				showExercise(action);
				try {
					playVideo();
				} catch (IOException e) {
					// When the video file cannot be opened, the plan's status is set to 0 and the
					// user is told to restart and download again. Message 6 is still sent
					// afterwards.
					Uri uri = PlanContract.CONTENT_URI;
					ContentValues values = new ContentValues();
					values.put("status", 0);
					getContentResolver().update(uri, values,
							"id=?",
							new String[] { exerciseId });
					DialogUtils.showMessage(this, "播放视频出错，请重新开始并下载");
					Logger.reportError(e);
				} catch (Exception e) {
					Logger.reportError(e);
				}
				playHandler.sendEmptyMessage(6);
			}
		} else {
			playHandler.sendEmptyMessage(5);
		}
	}

	public void setMuted(boolean muted) {
		if (this.audioController != null) {
			audioController.setMuted(muted);
		}
	}

	@Override
	public void onBackPressed() {

		MessageDialog mMessageDialog = MessageDialog.newInstance(getString(R.string.text_quit), new ExerciseCancelClickListener(this),
				null, null);
		BaseDialogFragment.showDialog(getSupportFragmentManager(),mMessageDialog);
	}

	/**
	 * Both blocks run only for a positive duration. The first adds this session to today's plan
	 * row, e.g. a stored 300 s and 20 cal plus 120 s and 10 cal becomes 420 s and 30 cal. The
	 * second inserts a type 2 record with status 0 and asks CommitService to send it. Any
	 * exception is logged and not rethrown.
	 */
	private void saveRecord(int duration, int calories) {
		try {
			String currentDate = DateUtil.formatTime(
					System.currentTimeMillis(), "yyyy-MM-dd");

			if (duration > 0) {
				Uri uri = PlanContract.CONTENT_URI;
				String[] projection = {"duration",
						"calorie"};
				ContentValues values = new ContentValues();
				values.put("date", currentDate);

				Cursor cr = getContentResolver().query(uri, projection, "id=? AND date=?",
						new String[] { exerciseId, currentDate }, null);
				if (cr != null && cr.moveToFirst()) {
					values.put("duration", cr.getInt(0) + duration);
					values.put("calorie", cr.getInt(1) + calories);
				} else {
					values.put("calorie", calories);
					values.put("duration", duration);
				}
				CursorUtils.closeCursor(cr);
				// The update matches on id alone; the values also carry today's date, so the plan
				// row's date becomes today.
				getContentResolver().update(uri, values, "id=?",
						new String[] { exerciseId });
			}

			if (duration > 0) {
				ContentValues values = new ContentValues();
				values.put("id", exerciseId);
				values.put("type", 2);
				values.put("calorie", calories);
				values.put("duration", duration);
				values.put("datetime",
						System.currentTimeMillis());
				values.put("date", currentDate);
				values.put("status", 0);
				getContentResolver().insert(RecordsContract.CONTENT_URI, values);
				CommitService.commit(getApplicationContext());
			}
		} catch (Exception e) {
			Logger.reportError(e);
		}
	}

	final void finishExercise() {
		// Stops the timer and playback before measuring, matching what the dialog buttons do.
		timerHandler.sendEmptyMessage(1);
		playHandler.sendEmptyMessage(2);

		if (startedAt == 0) {
			startedAt = SystemClock.elapsedRealtime();
		}
		if (pausedAt != 0) {
			startedAt += SystemClock.elapsedRealtime() - pausedAt;
			pausedAt = 0;
		}

		int duration = 0, totalexcount = 0, calories = 0;
		if (exercises != null) {
			// Whole seconds, truncated; e.g. 95 700 ms gives 95.
			duration = (int) ((SystemClock.elapsedRealtime() - startedAt) / 1000);
			for (int n = 0, N = exercises.size(); n < N; n++) {
				ActionItem action = (ActionItem) exercises.get(n);
				totalexcount += action.exgroup;
			}

			if (calorieFactor > 0) {
				// Divides the plan total by the number of sets over all exercises and multiplies
				// by calorieFactor. For example, 120 total, factor 3 and 12 sets gives 30.
				calories = totalCalories * calorieFactor / totalexcount;
				saveRecord(duration, calories);
			} else {
				calories = 0;
			}
		}
		ResultDialog mResultDialog = new ResultDialog();
		mResultDialog.setCalories(calories);
		mResultDialog.setDuration(duration);
		// Not cancelable, so the result dialog cannot be dismissed with back.
		mResultDialog.setCancelable(false);
		BaseDialogFragment.showDialog(getSupportFragmentManager(), mResultDialog);
		toggleStoredFlag();

	}

	/**
	 * Reads "HomeListFragment", defaulting to 17. If the value is below 32, only its lowest bit is
	 * stored back, e.g. 17 becomes 1 and 30 becomes 0.
	 */
	private void toggleStoredFlag() {
		int flg = MyApplication.getInstance().getAppPrefs().getInt("HomeListFragment",
				17);
		if (flg < 32) {
			MyApplication.getInstance().getAppPrefs()
					.edit().putInt("HomeListFragment", flg & 1).commit();
		}
	}

	@Override
	public void onClick(View view) {
		if (phase != -1) {
			switch (view.getId()) {
			case R.id.voice:
				timerHandler.sendEmptyMessage(1);
				playHandler.sendEmptyMessage(2);
				VolumeDialog mVolumeDialog = new VolumeDialog();
				mVolumeDialog.setCancelable(false);
				mVolumeDialog.setOnCancelListener(cancelListener);
				BaseDialogFragment.showDialog(getSupportFragmentManager(), mVolumeDialog);
				break;
			case R.id.video:
				timerHandler.sendEmptyMessage(1);
				playHandler.sendEmptyMessage(2);
				surfaceView.setVisibility(View.INVISIBLE);
				if (index < exercises.size()) {
					// Clamps -1 to 0 so the dialog still gets the first exercise before playNext
					// has advanced.
					ActionItem action = (ActionItem) exercises.get(index >= 0 ? index : 0);
					VideoDialog mVideoDialog = new VideoDialog();
					mVideoDialog.setVideo(action);
					mVideoDialog.setCancelListener(cancelListener);
					BaseDialogFragment.showDialog(getSupportFragmentManager(), mVideoDialog);
				}
				break;
			case R.id.prompt:
				timerHandler.sendEmptyMessage(1);
				playHandler.sendEmptyMessage(2);
				TipDialog dialog1 = new TipDialog();
				dialog1.setCancelListener(cancelListener);
				BaseDialogFragment.showDialog(getSupportFragmentManager(), dialog1);
				break;
			case R.id.prev:
				if (index >= 1) {
					// From index 1 the target is index 0, where there is no earlier exercise, so
					// the button is hidden.
					if (index < 2) {
						prevButtonView.setVisibility(View.GONE);
					}
					if ((phase != 4) && (phase != 3)) {
						playHandler.sendEmptyMessage(2);
						// Goes back two because playNext adds one before reading. Setting
						// repeatCount to 1 makes playNext take its advancing branch instead of
						// repeating a set.
						index -= 2;
						repeatCount = 1;
						playHandler.sendEmptyMessage(4);
					}
				}
				break;
			case R.id.next:
				if (nextButtonView.getVisibility() == View.VISIBLE) {
					prevButtonView.setVisibility(View.VISIBLE);
				}
				if ((phase != 4) && (phase != 3)) {
					playHandler.sendEmptyMessage(2);
					playHandler.sendEmptyMessage(4);
				}
				break;
			case R.id.done_button:
				MessageDialog mMessageDialog = MessageDialog.newInstance(getString(R.string.text_quit), new ExerciseConfirmClickListener(this),
						null, null);
				BaseDialogFragment.showDialog(getSupportFragmentManager(),mMessageDialog);
				break;
			case R.id.detail:
				playHandler.sendEmptyMessage(2);
				Intent intent = new Intent(this, DetailActivity.class);
				intent.putExtra("fragmentname",
						ActionListFragment.class.getName());
				intent.putExtra("id", exerciseId);
				
				// Request code 0 is the one onActivityResult checks for the chosen exercise.
				startActivityForResult(intent, 0);
				overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
				break;
			default:
				break;

			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Applies only to a RESULT_OK answer from the detail screen. The chosen 1-based "result"
		// becomes index result - 1, so playNext's increment lands on position result - 1 of the
		// 0-based list, e.g. result 3 gives index 2 after the advance.
		if ((requestCode == 0) && (resultCode == -1)) {
			index = (data.getIntExtra("result", index) - 1);
			repeatCount = 1;
			phase = 4;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 播放动作
	 */
	public void playVideo() throws IOException {
		// A null path, as before the first exercise is chosen, leaves playback unchanged, so an
		// early surfaceCreated does nothing.
		if (videoPath != null) {
			if (mediaPlayer != null) {

				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
				}
				mediaPlayer.reset();
				mediaPlayer.release();
				mediaPlayer = null;
			}

			mediaPlayer = new MediaPlayer();
			// The video is muted and only the picture is used.
			mediaPlayer.setVolume(0.0f, 0.0f);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_SYSTEM);
			mediaPlayer.setDisplay(surfaceView.getHolder());
			mediaPlayer.setScreenOnWhilePlaying(true);
			mediaPlayer.setLooping(true);
			try {
				mediaPlayer.setDataSource(videoPath);
				mediaPlayer.prepare();
			} catch (IOException e) {
				// The half-built player is released and the error rethrown, so playNext can mark
				// the plan and show its message.
				mediaPlayer.release();
				mediaPlayer = null;
				throw e;
			}
			mediaPlayer.start();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		Intent audioService = new Intent();
		audioService.setClass(this, AudioService.class);
		// This pairs with the unbind in onStop.
		bindService(audioService, serviceConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * The audio controller is released before the service is unbound.
	 */
	@Override
	protected void onStop() {
		if (audioController != null) {
			audioController.release();
		}
		unbindService(serviceConnection);
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if ((state == 0)
				&& (mediaPlayer != null) && (mediaPlayer.isPlaying())) {
			mediaPlayer.pause();
		}

		// Playback message 2 is sent on every pause, whatever the state.
		playHandler.sendEmptyMessage(2);
		// Stops a pending hide from firing while the activity is in the background; onResume
		// schedules a new one.
		hideHandler.removeMessages(0);
	}

	@Override
	protected void onResume() {
		super.onResume();

		scheduleHide();
		if ((state == 0)
				&& (mediaPlayer != null) && (!mediaPlayer.isPlaying())) {
			mediaPlayer.start();
		}
	}

	@Override
	protected void onDestroy() {
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (this.state == 0)
			try {
				playVideo();
			} catch (Exception e) {
				if (!StorageUtils.hasSdCard()) {
					Toast.makeText(this, "未发现SD卡", Toast.LENGTH_SHORT).show();
				}
				Logger.reportError(e);
			}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		Uri uri = SectionsContract.CONTENT_URI;
		// The column order here must match the cursor indices read in loadExercises.
		String[] projection = { "id", "name", "cover", "video", "exgroup",
				"count", "duration", "video_duration", "body_part", "lever",
				"description" };
		// Selects every section whose gid equals this plan's id. The id and args parameters are
		// not used.
		String selection = "gid=?";
		String[] selectionArgs = new String[] { exerciseId };
		CursorLoader loader = new CursorLoader(this, uri, projection, selection,
				selectionArgs, null);
		return loader;
	}

	public void loadExercises(Loader loader, Cursor cursor) {
		if (cursor != null && cursor.moveToFirst()) {
			List exercises = new ArrayList();
			// Builds one ActionItem per row, reading columns by position.
			do {
				ActionItem item = new ActionItem();
				item.id = cursor.getString(0);
				item.name = cursor.getString(1);
				item.cover = cursor.getString(2);
				item.video = cursor.getString(3);
				item.exgroup = cursor.getInt(4);
				item.count = cursor.getInt(5);
				item.duration = cursor.getInt(6);
				item.videoDuration = cursor.getInt(7);
				item.bodyPart = cursor.getString(8);
				item.lever = cursor.getInt(9);
				item.description = cursor.getString(10);
				exercises.add(item);
			} while (cursor.moveToNext());

			// Only a non-empty list replaces the field and starts playback. It sets index to -1
			// and repeatCount to 0, so the first advance shows item 0, and sends message 4 after
			// one second.
			if (exercises.size() > 0) {
				this.exercises = exercises;
				index = -1;
				repeatCount = 0;
				playHandler.sendEmptyMessageDelayed(4, 1000);
			}
		}
		// Loader 51 is destroyed after its first delivery, whether or not rows were found, so
		// later content changes bring no further calls for that id.
		getLoaderManager().destroyLoader(51);
	}

	@Override
	public void onLoaderReset(Loader loader) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Volume keys adjust the notification stream with the system volume UI and are consumed.
		// If the adjustment throws, the error is logged and the key goes to the superclass.
		if (audioManager != null) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_VOLUME_UP:
				try {
					audioManager.adjustStreamVolume(AudioManager.STREAM_NOTIFICATION,
							AudioManager.ADJUST_RAISE,
							AudioManager.FLAG_SHOW_UI);
					return true;
				} catch (Exception e) {
					Logger.reportError(e);
				}
				break;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				try {
					audioManager.adjustStreamVolume(
							AudioManager.STREAM_NOTIFICATION,
							AudioManager.ADJUST_LOWER,
							AudioManager.FLAG_SHOW_UI);
					return true;
				} catch (Exception e) {
					Logger.reportError(e);
				}
				break;
			default:
				return super.onKeyDown(keyCode, event);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}

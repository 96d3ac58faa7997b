/*
 * Shows one action group: its detail, its list of exercise videos and a main button whose label
 * and effect follow the group's row in PlanContract. Two CursorLoaders read the group detail and
 * its sections, and handleCursor binds both, starting FetchActionTask when no fetch is pending;
 * each loader is destroyed after its first result. DownloadService is bound from onStart to
 * onStop, and its DownloadController starts or pauses every section video. The progress bar's tag,
 * "start" or "pause", holds the download state that onClick, canExit and onStop read. List
 * scrolling feeds updateHeaderOffset, which fades a primary-colour scrim over the cover.
 */
package com.eldano.sportsman.ui.activity;

import android.app.LoaderManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;

import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.R;
import com.eldano.sportsman.data.ActgroupContract;
import com.eldano.sportsman.data.PlanContract;
import com.eldano.sportsman.data.SectionsContract;
import com.eldano.sportsman.network.OssClientBase;
import com.eldano.sportsman.network.action.ActionDetail;
import com.eldano.sportsman.network.action.ActionItem;
import com.eldano.sportsman.service.DownloadController;
import com.eldano.sportsman.service.DownloadService;
import com.eldano.sportsman.ui.BaseActivity;
import com.eldano.sportsman.ui.BaseDialogFragment;
import com.eldano.sportsman.ui.activity.adapter.VideoListAdapter;
import com.eldano.sportsman.ui.detail.DetailFragment;
import com.eldano.sportsman.ui.dialog.MessageDialog;
import com.eldano.sportsman.util.CursorUtils;
import com.eldano.sportsman.util.DisplayUtils;
import com.eldano.sportsman.util.Logger;
import com.eldano.sportsman.util.storage.StorageUtils;
import com.eldano.sportsman.util.image.ImageLoader;
import com.eldano.sportsman.widget.overlay.AlphaOverlay;
import com.eldano.sportsman.widget.image.ViewImageTarget;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程详情页
 */

public class ActionInfoActivity extends BaseActivity implements
        LoaderManager.LoaderCallbacks, View.OnClickListener {

	private static final String TAG = ActionInfoActivity.class.getSimpleName();
	VideoListAdapter adapter;
	View headerView;
	
	/**
	 * The current header offset, kept between -maxScroll and 0 by updateHeaderOffset.
	 */
	private int scrollY;
	int maxScroll;
	private AlphaOverlay scrim = null;
	private View coverView;
	private ImageView hintView;
	ListView listView;
	String coverUrl;
	int calories;
	int restInterval;
	/**
	 * 0 means the plan hint has not been acknowledged. It is read from preferences under the TAG
	 * key.
	 */
	int hintState;
	String actionId, actionName;
	/**
	 * Plan status for actionId. It is 0 when the group is not in the plan or videos are missing
	 * and 1 once downloads have started; 0 and 1 make the main button download, 2 opens
	 * ExerciseActionActivity.
	 */
	int status;
	ProgressBar progressBar;
	DownloadController downloadController;
	/**
	 * Section ids; their count is the progress bar maximum.
	 */
	ArrayList actionIds;
	private BroadcastReceiver updateReceiver = new ActionProgressReceiver(this);
	/**
	 * The fetch in flight, or null; handleCursor checks it so it starts only one FetchActionTask
	 * at a time.
	 */
	private FetchActionTask pendingTask;
	private ServiceConnection serviceConnection = new ActionServiceConnection(
			this);

	void updateHeaderOffset(int yOffset, boolean force) {
		// Clamps the offset into [-maxScroll, 0]. force repaints the scrim even when the offset
		// did not change.
		yOffset = Math.min(Math.max(yOffset, -maxScroll), 0);
		boolean didChange = scrollY != yOffset;
		scrollY = yOffset;
		if (didChange || force) {
			// Example: with maxScroll 960 and a 480 px cover, yOffset -240 gives mult 240/480 =
			// 0.5, then value (1 - cos(π/2))/2 = 0.5 and alpha 127; from -480 on, mult is capped
			// at 1 and alpha is 255.
			float mult = (float) (-yOffset) / ((float) maxScroll - (float) coverView.getHeight());
	        mult = mult > 1f ? 1f : mult;
	        // Cosine easing maps mult 0..1 onto 0..1, changing slowly near both ends.
	        float value = (1f - (float) Math.cos(mult * Math.PI)) / 2f;
	        scrim.setOverlayAlpha((int) (value * 255f));
		}
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_action_info_layout);

		headerView = getLayoutInflater()
				.inflate(R.layout.detail_header_layout, null);
		coverView = findViewById(R.id.cover_view);
		listView = (ListView) findViewById(android.R.id.list);
		// The header is added before setAdapter, which older ListView versions require.
		listView.addHeaderView(headerView);

		progressBar = (ProgressBar) headerView
				.findViewById(R.id.action_progress_progress);

		maxScroll = DisplayUtils.dpToPx(this, 320f);
		scrim = new AlphaOverlay(coverView, new ColorDrawable(
				getResources().getColor(R.color.primary)));
		scrim.setOverlayAlpha(0);

		listView.setOnScrollListener(new ActionInfoScrollListener(this));

		adapter = new VideoListAdapter(this, new ArrayList(0));
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ActionListItemClickListener(this));

		query.v(R.id.back_button).clicked(this);

		actionName = getIntent().getStringExtra("name");
		query.v(R.id.title_text).text(actionName);
		coverUrl = getIntent().getStringExtra("cover");
		query.v(R.id.action_cover_textview).text(actionName);
		actionId = getIntent().getStringExtra("id");

		// A loader already held under this id is restarted so it queries again for the current
		// actionId; otherwise a new one is created.
		Loader loader = getLoaderManager().getLoader(GET_ACTION_TASK_ID);
		if (loader == null) {
			getLoaderManager().initLoader(GET_ACTION_TASK_ID, null, this);
		} else {
			getLoaderManager().restartLoader(GET_ACTION_TASK_ID, null, this);
		}
		loader = getLoaderManager().getLoader(LOADER_ID);
		if (loader == null) {
			getLoaderManager().initLoader(LOADER_ID, null, this);
		} else {
			getLoaderManager().restartLoader(LOADER_ID, null, this);
		}

		getHandler().post(new LoadRunnable(this));

		// Stays 1, meaning no hint, until refreshHintVisibility reads the stored value.
		hintState = 1;
	}
	
	final void refreshDownloadState() {
		// Whether a plan row exists for this group decides the button text and the action_plus tag
		// that onClick checks.
		Cursor cursor = getContentResolver().query(PlanContract.CONTENT_URI,
				new String[] { "status" },
				"id=?", new String[] {actionId},
				null);

		if (cursor != null && cursor.moveToFirst()) {
			query.v(R.id.play).text(R.string.start);
			query.v(R.id.action_plus).tag("added");
			query.v(R.id.store_info_remove).visible().clicked(this);
			status = cursor.getInt(0);
			refreshHintVisibility();
		} else {
			status = 0;
			query.v(R.id.play).text(R.string.join_plan);
			// The "none" tag makes the next action_plus click run AddPlanTask instead of starting
			// a download.
			query.v(R.id.action_plus).tag("none");
			query.v(R.id.store_info_remove).gone();
		}

		CursorUtils.closeCursor(cursor);
	}

	@Override
    protected void onStart() {
        super.onStart();
        // bind download service
        Intent intent = new Intent();
        intent.setClass(this, DownloadService.class);
        // The binding completes asynchronously through serviceConnection, and startDownload does
        // nothing until downloadController is set.
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        registerReceiver(updateReceiver, new IntentFilter("com.eldano.sportsman.service.UPDATE"));
    }
	
	@Override
	protected void onStop() {
		try {
			if (downloadController != null) {
                // Status 1 means downloads were started. Each video is paused and the UI goes back
                // to "continue download" with tag "pause", matching the progress bar toggle in
                // onClick.
                if (status == 1) {
                    for (ActionItem actionItem : (List<ActionItem>) adapter.getItems()) {
                        try {
                            downloadController.pause(actionItem.video);
                        } catch (Exception ex) {
                            Logger.reportError(ex);
                        }
                    }

                    progressBar.setProgress(0);
                    query.v(R.id.play).background(0).text(R.string.continue_download);
                    progressBar.setTag("pause");
                }

				// The controller is released before unbindService below.
				downloadController.release();
			}
		} catch (RemoteException ex) {

		}

        // unbind download service
        unbindService(serviceConnection);

		super.onStop();
        unregisterReceiver(updateReceiver);
	}

	@Override
	public void onBackPressed() {
		if (canExit()) {
			super.onBackPressed();
		}
	}
	
	private boolean canExit() {
		boolean result = false;
		// When this is the only activity in its task, the main tab screen starts in a fresh task
		// and this one finishes. false is returned so the caller does not finish a second time.
		if (isTaskRoot()) {
			Intent intent = new Intent(getApplicationContext(),
					MainTabActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
					.addCategory(Intent.CATEGORY_LAUNCHER)
					.setAction(Intent.ACTION_MAIN);
			startActivity(intent);
			finish();
		}
		else if ("start".equals(progressBar.getTag())) {
			MessageDialog dialog = MessageDialog.newInstance("是否暂停下载并退出？", new PauseDialogListener(this),
					null, null);
			BaseDialogFragment.showDialog(this.getSupportFragmentManager(), dialog);
		}
		else {
			result = true;
		}
		return result;
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.action_plus:
			// restInterval is set by bindActionDetail, so clicks are ignored until the detail is
			// bound, or whenever the stored rest interval is 0.
			if (restInterval == 0) {
				return;
			}
            if ("added".equals(view.getTag())) {
                if (hintState == 0) {
                    // Remember that the hint was seen and hide it
                    MyApplication.getInstance().getAppPrefs().edit().putInt(TAG, 1).commit();
                    headerView.findViewById(R.id.action_plan_tip).setVisibility(View.GONE);
                }
			}
            else {
                // When the group is not yet in the plan, AddPlanTask runs behind a loading dialog
                // and this click goes no further.
                query.task(new AddPlanTask(this).dialog(R.string.loading));
                return;
            }

			switch (status) {
			case 0:
			case 1:
				startDownload();
				break;
			case 2:
				Intent extent = new Intent(this,
						ExerciseActionActivity.class);
				extent.putExtra("id", actionId);
				extent.putExtra("restinterval", restInterval);
				extent.putExtra("cal", calories);
				startActivity(extent);
				finish();
				break;
			}
			break;
		case R.id.back_button:
            if (canExit()) {
	        	this.finish();
        	}
			break;
		case R.id.store_info_creator_portrait:
            // The tag holds the coach id that bindActionDetail set.
            String uid = (String) view.getTag();
            Intent extent = new Intent(getApplicationContext(),
                    UserInfoActivity.class);
            extent.putExtra("fragmentname", DetailFragment.class.getName());
            extent.putExtra("id", uid);
            startActivity(extent);
			break;
		case R.id.store_info_remove:
			MessageDialog messageDialog = MessageDialog.newInstance(
					this.getString(R.string.is_remove_plan),
					new ActionRemoveClickListener(this), null, null);
			BaseDialogFragment.showDialog(this.getSupportFragmentManager(),
					messageDialog);
			break;
		case R.id.action_progress_progress:
			String tag = (String) view.getTag();
			// The progress bar toggles. Tag "start" pauses every video and shows "continue
			// download"; any other tag starts each download again into StorageUtils.cacheDir.
			if ("start".equals(tag)) {
				progressBar.setTag("pause");
				for (ActionItem actionItem : (List<ActionItem>) adapter.getItems()) {
                    try {
                        downloadController.pause(actionItem.video);
                    } catch (Exception ex) {
                        Logger.reportError(ex);
                    }
                }

				progressBar.setProgress(0);
				query.v(R.id.play).background(0).text(R.string.continue_download);
			} else {
				progressBar.setTag("start");
				for (ActionItem actionItem : (List<ActionItem>) adapter.getItems()) {
                    try {
                        downloadController.download(actionItem.video, actionItem.id,
                                actionItem.video, StorageUtils.cacheDir);
                    } catch (Exception ex) {
                        Logger.reportError(ex);
                    }
                }

				query.v(R.id.play).background(0).text(R.string.downloading);
			}
			break;
		}
	}

	/**
	 * Starts downloading every exercise video into StorageUtils.cacheDir (plan status 0 or 1), once
	 * the download service is bound.
	 */
	final void startDownload() {
		View view = query.v(R.id.action_plus).getView();
		if (downloadController != null) {
			query.v(R.id.play).background(0).text(R.string.downloading);
			// The action_plus listener works as a once-only guard: it is removed here so repeated
			// clicks do not start the downloads again, and handleCursor attaches it after the
			// sections load.
			if (view.hasOnClickListeners()) {
				view.setOnClickListener(null);

				progressBar.setVisibility(View.VISIBLE);
				progressBar.setOnClickListener(this);
				progressBar.setTag("start");

				boolean failed = false;
				for (ActionItem actionItem : (List<ActionItem>) adapter.getItems()) {
					try {
						downloadController.download(actionItem.video, actionItem.id, actionItem.video, StorageUtils.cacheDir);
					} catch (RemoteException ex) {
						Logger.reportError(ex);
						failed = true;
					}
				}
				// If any download call failed, the UI shows the paused state and the plan row
				// keeps its old status.
				if (failed) {
					progressBar.setTag("pause");
					query.v(R.id.play).background(0).text(R.string.continue_download);
					return;
				}

				Uri uri = PlanContract.CONTENT_URI;
				ContentValues values = new ContentValues();
				values.put("status", 1);
				// Plan status 1 is stored so a later visit knows the downloads were started.
				getContentResolver().update(uri, values, "id=?",
						new String[]{actionId});

				status = 1;
			}
		}
	}

    @Override
    protected void onPause() {
        super.onPause();
        // A fetch cut off by pausing is remembered in fetchCancelled and started again, without a
        // dialog, in onResume.
        if (pendingTask != null) {
            pendingTask.cancel();
            pendingTask = null;
            fetchCancelled = true;
        }
    }

    private boolean fetchCancelled;

    @Override
    protected void onResume() {
        super.onResume();
        if (fetchCancelled) {
            fetchCancelled = false;
            pendingTask = new FetchActionTask(this);
            query.task(pendingTask);
        }
    }

	/**
	 * Loader ids that let onCreateLoader and handleCursor tell the detail query from the sections
	 * query.
	 */
	static final int LOADER_ID = 41;
	static final int GET_ACTION_TASK_ID = 20;
	
	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		if (id == GET_ACTION_TASK_ID) {
			Uri uri = ActgroupContract.CONTENT_URI;
			// The column order is fixed, because handleCursor reads these by index, from 0 calorie
			// to 10 rest_interval.
			String[] projection = new String[] {
					"calorie",
					"duration",
					"image",
					"equipment",
					"lever",
					"description",
					"coach_id",
					"coach_name",
					"coach_avatar",
					"coach_description",
					"rest_interval" };
			return new CursorLoader(this, uri, projection, "id=?",
                    new String[]{actionId}, null);
		} else {
			Uri uri = SectionsContract.CONTENT_URI;
			String[] projection = new String[] {
					"id",
					"name",
					"cover",
					"video",
					"body_part",
					"lever",
					"description", };
		    // This group's sections, in _id order, become the video list.
		    return new CursorLoader(this, uri, projection,
					"gid=?", new String[] {actionId},
					"_id ASC");
		}
	}

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        handleCursor((Loader)loader, (Cursor)data);
    }

	final void bindActionDetail(ActionDetail actionDetail) {
		try {
			restInterval = actionDetail.restInterval;
			calories = actionDetail.calorie;
			int cal = actionDetail.calorie;
			int time = actionDetail.duration;
			// Integer division: a duration of 1800 shows "30min", and 90 shows "1min".
			query.v(R.id.action_info_time).text(time / 60 + "min");
			query.v(R.id.action_info_calorie).text(cal + "cal");
			RatingBar rb = (RatingBar) findViewById(R.id.action_ratingbar);
			rb.setRating(actionDetail.lever);
			rb.setEnabled(false);
			query.v(R.id.action_ratings_count).text(getString(R.string.rate_people, actionDetail.equipment));
			query.v(R.id.action_info_introduction).text(actionDetail.description);
			query.v(R.id.action_info_coach).text(actionDetail.coachName);
			query.v(R.id.action_info_convert).text(actionDetail.coachDescription);
			query.v(R.id.store_info_creator_portrait).tag(actionDetail.coachId).clicked(this);
            ImageView portraitView = (ImageView) query.v(R.id.store_info_creator_portrait).getView();
            String avatarUrl = OssClientBase.ossHttpUrlWithSuffix(actionDetail.coachAvatar, "@!300x300", "avatars");
            ImageLoader.getInstance().displayImage(avatarUrl, portraitView);

            View video = query.v(R.id.store_info_video).getView();
            String videoUrl = OssClientBase.ossHttpsUrl(actionDetail.image, "videos");
            ImageLoader.getInstance().displayImage(videoUrl, new ViewImageTarget(video, true));
		} catch (NullPointerException ex) {
			Logger.reportError(ex);
		}
	}

    public void handleCursor(Loader cursorLoader, Cursor cursor) {
        if (cursorLoader != null && cursorLoader.getId() == GET_ACTION_TASK_ID) {
            if (cursor != null && cursor.moveToFirst()) {
                ActionDetail actionDetail = new ActionDetail();
                actionDetail.image = cursor.getString(2);
                // A non-empty image column is taken as a complete cached detail. Otherwise a fetch
                // starts behind a loading dialog, unless one is already pending.
                if (actionDetail.image != null && actionDetail.image.length() != 0) {
                    actionDetail.calorie = cursor.getInt(0);
                    actionDetail.duration = cursor.getInt(1);
                    actionDetail.equipment = cursor.getString(3);
                    actionDetail.lever = cursor.getInt(4);
                    actionDetail.description = cursor.getString(5);
                    actionDetail.coachId = cursor.getString(6);
                    actionDetail.coachAvatar = cursor.getString(8);
                    actionDetail.coachDescription = cursor.getString(9);
                    actionDetail.coachName = cursor.getString(7);
                    actionDetail.restInterval = cursor.getInt(10);

                    getHandler().post(new DetailPostRunnable(this, actionDetail));
                } else if (pendingTask == null) {
                    pendingTask = new FetchActionTask(this);
                    query.task(pendingTask.dialog(R.string.loading));
                }
            }

            // Whatever the cursor held, a FetchActionTask without a dialog starts here when none
            // is pending, so a fetch always follows the first load.
            if (pendingTask == null) {
                pendingTask = new FetchActionTask(this);
                query.task(pendingTask);
            }
            // The loader is destroyed after its first result so later provider changes do not call
            // handleCursor again.
            getLoaderManager().destroyLoader(GET_ACTION_TASK_ID);
        }
        else if (cursorLoader != null && cursorLoader.getId() == LOADER_ID) {
            if (cursor != null && cursor.moveToFirst()) {
                ArrayList actionItems = new ArrayList();
                actionIds = new ArrayList();
                boolean actionsDownloaded = true;
                do {
                    ActionItem actionItem = new ActionItem();
                    actionItem.id = cursor.getString(0);
                    actionItem.name = cursor.getString(1);
                    actionItem.cover = cursor.getString(2);
                    actionItem.video = cursor.getString(3);
                    actionItem.bodyPart = cursor.getString(4);
                    actionItem.lever = cursor.getInt(5);
                    actionItem.description = cursor.getString(6);
                    actionItems.add(actionItem);
                    actionIds.add(actionItem.id);

                    if (actionsDownloaded) {
                        try {
                            // Once one video is missing, the check stops; an exception leaves the
                            // flag as it was.
                            actionsDownloaded = StorageUtils.isDownloaded(actionItem.video, StorageUtils.cacheDir, 1024);
                        } catch (Exception ex) {

                        }
                    }
                }
                while (cursor.moveToNext());

                adapter.setItems(actionItems);
                // One progress step per section.
                progressBar.setMax(actionIds.size());

                // If any video is missing, the plan status goes back to 0, both in the provider
                // and here, so the main button starts the download again.
                if (!actionsDownloaded) {
                    android.net.Uri uri = PlanContract.CONTENT_URI;
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("status", 0);
                    getContentResolver().update(uri, contentValues, "id=?", new String[]{actionId});
                    status = 0;
                }
            }
            // The listener is attached even for an empty cursor, because startDownload needs it to
            // be present.
            query.v(R.id.action_plus).clicked(this);
            getLoaderManager().destroyLoader(LOADER_ID);
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

	final void refreshHintVisibility() {
		// The default of 0 shows the hint until onClick stores 1.
		hintState = MyApplication.getInstance().getAppPrefs().getInt(TAG, 0);
		if (hintState == 0) {
			if (hintView == null) {
				// A ViewStub can be inflated only once, so later calls just make the kept hintView
				// visible.
				hintView = (ImageView)((ViewStub)headerView.findViewById(R.id.action_plan_tip)).inflate();
				hintView.setImageResource(R.drawable.guide_action_button);
			}
			else {
				hintView.setVisibility(View.VISIBLE);
			}
		}
	}
}

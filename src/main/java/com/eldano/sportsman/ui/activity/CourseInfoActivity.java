/*
 * Shows one course's details and lets the user add it to a plan, play it, delete it or download
 * its video. A loader reads the cached course row once, binds it through a posted
 * CourseDetailRunnable and starts a LoadCourseTask when no other is pending. refreshDownloadState
 * reads the plan row and reconciles its stored status with the video file on disk. downloadState
 * is shared by refreshDownloadState, toggleDownload and the click handler. A broadcast receiver is
 * registered only between onStart and onStop.
 */
package com.eldano.sportsman.ui.activity;

import android.app.LoaderManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.eldano.sportsman.R;
import com.eldano.sportsman.data.CoursesContract;
import com.eldano.sportsman.data.PlanContract;
import com.eldano.sportsman.network.OssClientBase;
import com.eldano.sportsman.network.course.CourseDetail;
import com.eldano.sportsman.ui.BaseActivity;
import com.eldano.sportsman.ui.BaseDialogFragment;
import com.eldano.sportsman.ui.detail.DetailFragment;
import com.eldano.sportsman.ui.dialog.MessageDialog;
import com.eldano.sportsman.util.CursorUtils;
import com.eldano.sportsman.util.Logger;
import com.eldano.sportsman.util.storage.StorageUtils;
import com.eldano.sportsman.util.image.ImageLoader;
import com.eldano.sportsman.service.DownloadService;
import com.eldano.sportsman.widget.CircularProgress;

public class CourseInfoActivity extends BaseActivity implements
        LoaderManager.LoaderCallbacks, View.OnClickListener {

    CircularProgress progressBar;
    View progressLayout;
    private ImageView coverView;
    ImageView actionIcon;
    TextView progressText;
    ImageView downloadIcon;
    /*
     * 0 not downloaded, 1 downloading, 2 downloaded;
     */
    int downloadState;
    /**
     * At most one load task is kept; a non-null value stops onCursorLoaded from starting another,
     * and onPause cancels it and clears it.
     */
    private LoadCourseTask pendingTask;
    /**
     * Calories divided by duration, computed in bindCourse and passed to the video screen as
     * "percal"; it stays 0 until a course is bound.
     */
    private float calPercent;
    String courseId;
    String courseName;
    /**
     * Stays null until bindCourse runs, and the add/play and download clicks do nothing while it
     * is null.
     */
    String videoUrl;
    String coverUrl;
    private BroadcastReceiver updateReceiver = new CourseProgressReceiver(this);

    @Override
    protected void initViews() {
        // The layout must be set before any view lookup below.
        setContentView(R.layout.activity_course_detail);
        query.v(R.id.course_back).clicked(this);
        courseName = getIntent().getStringExtra("name");
        query.v(R.id.course_name).text(courseName);
        courseId = getIntent().getStringExtra("id");
        actionIcon = (ImageView) query.v(R.id.course_action_icon).clicked(this).getView();
        progressLayout = query.v(R.id.course_progress_layout).getView();
        progressBar = (CircularProgress) query.v(R.id.course_progressbar).getView();
        downloadIcon = (ImageView) query.v(R.id.course_download_icon).getView();
        progressText = (TextView) query.v(R.id.course_action_text).getView();
        coverUrl = getIntent().getStringExtra("cover");
        coverView = (ImageView) findViewById(R.id.course_cover);

        // A failure to post the refresh task is swallowed, so the loader below still starts.
        try {
            getHandler().post(new CourseInfoRefreshTask(this));
        } catch (Exception e) {
        }
        // Loader 19 is destroyed after each delivery, so it is normally absent; restarting covers
        // the case where it still exists and forces a fresh query.
        if (getLoaderManager().getLoader(19) == null) {
            getLoaderManager().initLoader(19, null, this);
        } else {
            getLoaderManager().restartLoader(19, null, this);
        }
    }

    final void refreshDownloadState() {
        // The status column is projected fifth, so it is read with index 4.
        Cursor cursor = getContentResolver().query(PlanContract.CONTENT_URI,
                new String[]{"duration", "calorie", "date", "sindex", "status"}, "id=?",
                new String[]{courseId}, null);
        // Without query the views cannot be bound, but the cursor must still be closed.
        if (query == null) {
            CursorUtils.closeCursor(cursor);
            return;
        }
        // A plan row for this id means the course is already in the plan.
        if (cursor != null && cursor.moveToFirst()) {
            query.v(R.id.plan_course_state).text(R.string.course_info_start);
            // The "added" tag makes onClick play the video; "none" below makes it add the course
            // instead.
            query.v(R.id.plan_course_add).clicked(this).tag("added");
            actionIcon.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.VISIBLE);
            downloadState = cursor.getInt(4);
            progressBar.setProgress(0);
            // Status 0 whose file is already on disk is promoted to 2 in the plan table, and
            // status 2 whose file is gone is reset to 0, so the stored status follows the file
            // system. Status 1 is left as it is.
            if (downloadState == 0) {
                if (StorageUtils.isDownloaded(
                        courseName.concat(".mp4"),
                        StorageUtils.DOWNLOAD_DIR,
                        1024)) {
                    ContentValues values = new ContentValues();
                    values.put("status", 2);
                    getContentResolver().update(PlanContract.CONTENT_URI,
                            values, "id=?",
                            new String[]{courseId});
                    downloadState = 2;
                    downloadIcon.setImageResource(R.drawable.finish_check);
                } else {
                    downloadIcon.setImageResource(R.drawable.course_play);
                }
            } else if (downloadState == 1) {
                downloadIcon.setImageResource(R.drawable.course_play);
            } else {
                if (!StorageUtils.isDownloaded(
                        courseName.concat(".mp4"),
                        StorageUtils.DOWNLOAD_DIR, 1024)) {
                    ContentValues values = new ContentValues();
                    values.put("status", 0);
                    getContentResolver().update(PlanContract.CONTENT_URI,
                            values, "id=?",
                            new String[]{courseId});
                    downloadState = 0;
                    downloadIcon.setImageResource(R.drawable.course_play);
                } else {
                    downloadIcon.setImageResource(R.drawable.finish_check);
                }
            }
            // The download toggle is wired only for courses in the plan, because toggleDownload
            // updates the plan row.
            progressLayout.setOnClickListener(this);
        } else {
            query.v(R.id.plan_course_state).text(R.string.course_info_add);
            query.v(R.id.plan_course_add).clicked(this).tag("none");
            actionIcon.setVisibility(View.GONE);
            progressLayout.setVisibility(View.GONE);
        }
        CursorUtils.closeCursor(cursor);
    }

    /*
     * for receiving video download progress which is not finished.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the unregister in onStop; both run once per visible period, so the receiver
        // is never registered twice.
        registerReceiver(updateReceiver, new IntentFilter(
                "com.eldano.sportsman.service.UPDATE"));
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(updateReceiver);
    }

    private void toggleDownload(String url) {
        Intent intent;
        // State 2 has no case, so clicking a finished download does nothing.
        switch (downloadState) {
            case 0:
                try {
                    // The file is checked again because it may have appeared since
                    // refreshDownloadState ran; if so the service is not started.
                    if (StorageUtils.isDownloaded(
                            courseName.concat(".mp4"),
                            StorageUtils.DOWNLOAD_DIR,
                            1024)) {
                        ContentValues values = new ContentValues();
                        values.put("status", 2);
                        getContentResolver().update(PlanContract.CONTENT_URI,
                                values, "id=?",
                                new String[]{courseId});
                        downloadState = 2;
                        downloadIcon.setImageResource(R.drawable.finish_check);
                    } else {
                        // Asks DownloadService for type 6 with the URL, course id, target
                        // directory and file name "<courseName>.mp4". Only the in-memory state
                        // becomes 1 here, and the icon is swapped for a "0%" progress text.
                        intent = new Intent(getApplicationContext(), DownloadService.class);
                        intent.putExtra("type", 6);
                        intent.putExtra("url", url);
                        intent.putExtra("id", courseId);
                        intent.putExtra("path", StorageUtils.DOWNLOAD_DIR);
                        intent.putExtra("name",
                                courseName.concat(".mp4"));
                        startService(intent);
                        progressText.setText("0%");
                        downloadIcon.setVisibility(View.GONE);
                        progressText.setVisibility(View.VISIBLE);
                        downloadState = 1;
                    }
                } catch (Exception e) {
                    // A failure in this branch is reported and leaves downloadState unchanged.
                    Logger.reportError(e);
                }
                break;
            case 1:
                // Sends type 3 with the same URL. The plan row and the views are then reset to the
                // not-downloaded state, with progress back to 0.
                intent = new Intent(getApplicationContext(), DownloadService.class);
                intent.putExtra("type", 3);
                intent.putExtra("url", url);
                startService(intent);
                ContentValues values = new ContentValues();
                values.put("status", 0);
                getContentResolver().update(PlanContract.CONTENT_URI,
                        values, "id=?",
                        new String[]{courseId});
                downloadState = 0;
                downloadIcon.setImageResource(R.drawable.course_play);
                downloadIcon.setVisibility(View.VISIBLE);
                progressText.setVisibility(View.GONE);
                progressText.setText("");
                progressBar.setProgress(0);
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancelling here and clearing the field lets the next loader delivery start a fresh task.
        if (pendingTask != null) {
            pendingTask.cancel();
            pendingTask = null;
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.course_back:
                finish();
                break;
            case R.id.plan_course_add:
                // Both the play and the add actions wait until bindCourse has set videoUrl.
                if (videoUrl != null) {
                    if ("added".equals(v.getTag())) {
                        if (videoUrl != null) {
                            Intent intent = new Intent(getApplicationContext(),
                                    Video2Activity.class);
                            // The stored video path is turned into an HTTP GET URL in the "videos"
                            // bucket before it is handed to the player.
                            intent.putExtra("path", OssClientBase.ossHttpUrlByBucket(videoUrl, "GET", "videos"));
                            intent.putExtra("name", courseName);
                            intent.putExtra("id", courseId);
                            intent.putExtra("percal", calPercent);
                            startActivity(intent);
                        }
                    } else {
                        query.task(new AddCourseTask(this).dialog(R.string.loading));
                    }
                }
                break;
            case R.id.course_progress_layout:
                if (videoUrl != null) {
                    toggleDownload(videoUrl);
                }
                break;
            case R.id.course_action_icon:
                MessageDialog dialog = MessageDialog.newInstance(getString(R.string.delete_course_conform),
                        new DeleteConfirmListener(this), null, null);
                BaseDialogFragment.showDialog(getSupportFragmentManager(), dialog);
                break;
            case R.id.course_coach:
                // The coach id was stored as this view's tag in bindCourse.
                String coachId = (String) v.getTag();
                Intent intent = new Intent(getApplicationContext(),
                        UserInfoActivity.class);
                intent.putExtra("fragmentname", DetailFragment.class.getName());
                intent.putExtra("id", coachId);
                startActivity(intent);
                break;
        }
    }

    @Override
    public Loader onCreateLoader(int arg0, Bundle arg1) {
        // The projection order fixes the indices read in onCursorLoaded (0 calorie, 4 image, 11
        // coach_description); reordering it breaks that mapping.
        return new CursorLoader(this, CoursesContract.CONTENT_URI,
                new String[]{"calorie", "duration",
                        "description", "lever",
                        "image",
                        "name", "video",
                        "equipment",
                        "coach_id", "coach_avatar",
                        "coach_name", "coach_description"},
                "id=?", new String[]{courseId}, null);
    }

    /**
     * Writes the detail into the views and keeps videoUrl and calPercent for later clicks.
     */
    void bindCourse(CourseDetail detail) {
        try {
            videoUrl = detail.video;
            String min = detail.duration / 60 + "min";
            query.v(R.id.course_detail_calorie).text(detail.calorie + "cal");
            query.v(R.id.course_detail_duration).text(min);
            // The cast makes this a floating-point division, e.g. 300 calories over a duration of
            // 1500 gives 0.2.
            calPercent = (float) detail.calorie / detail.duration;
            query.v(R.id.course_equipment).text(getString(R.string.equipment_info, detail.equipment));
            query.v(R.id.course_title).text(detail.name);
            ((RatingBar) query.v(R.id.course_ratingbar).getView()).setRating(detail.lever);
            query.v(R.id.course_profile).text(detail.description);
            String url = detail.image;
            // The coach id is kept as a tag so a click on the avatar can open that coach's
            // profile.
            ImageView authorIcon = (ImageView) query.v(R.id.course_coach).tag(detail.coachId).clicked(this).getView();
            ImageLoader.getInstance().displayImage(OssClientBase.ossHttpsUrl(url, "videos"), coverView);
            ImageLoader.getInstance().displayImage(OssClientBase.ossHttpUrlWithSuffix(detail.coachAvatar, "@!300x300", "avatars"),
                    authorIcon);
            query.v(R.id.course_author).text(detail.coachName);
            query.v(R.id.course_author_profile).text(detail.coachDescription);
        } catch (Exception e) {
            Logger.reportError(e);
        }
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The raw LoaderCallbacks type hands over an Object, which is cast back to the Cursor the
        // CursorLoader produced.
        onCursorLoaded((Loader) loader, (Cursor) data);
    }

    public void onCursorLoaded(Loader loader, Cursor data) {
        CourseDetail detail = new CourseDetail();
        // When no row exists nothing is bound here, and only the quiet refresh below runs.
        if (data != null && data.moveToFirst()) {
            detail.image = data.getString(4);
            // An empty image column is treated as an incomplete cached row, so the task is run
            // with a loading dialog instead of binding partial data.
            if (detail.image == null || detail.image.length() == 0) {
                if (pendingTask == null) {
                    pendingTask = new LoadCourseTask(this);
                    query.task(pendingTask.dialog(R.string.loading));
                }
            } else {
                detail.video = data.getString(6);
                detail.calorie = data.getInt(0);
                detail.duration = data.getInt(1);
                detail.equipment = data.getString(7);
                detail.lever = data.getInt(3);
                detail.description = data.getString(2);
                detail.name = data.getString(5);
                detail.coachId = data.getString(8);
                detail.coachAvatar = data.getString(9);
                detail.coachDescription = data.getString(11);
                detail.coachName = data.getString(10);
                // Binding is posted to the handler instead of run inline inside the loader
                // callback.
                getHandler().post(new CourseDetailRunnable(this, detail));
            }
        }
        // refresh from the server; the dialog is only shown when nothing is cached
        if (pendingTask == null) {
            pendingTask = new LoadCourseTask(this);
            query.task(pendingTask);
        }
        // Destroying the loader stops later content changes from delivering again; initViews
        // creates it anew.
        getLoaderManager().destroyLoader(19);
    }

    @Override
    public void onLoaderReset(Loader arg0) {
    }

}

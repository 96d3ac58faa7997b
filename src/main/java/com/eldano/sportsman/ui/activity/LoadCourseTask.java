/*
 * Loads one course's details from the server on a background thread, then binds them to
 * CourseInfoActivity and caches them as a row in the courses table. fetchCourse starts the GET and
 * blocks on a latch until the response handler releases it. The request handle is kept so that
 * cancel can abort it. A null detail means the load failed, and then only a toast is shown.
 */
package com.eldano.sportsman.ui.activity;

import android.content.ContentValues;
import android.widget.Toast;

import com.cocosw.query.CocoTask;
import com.eldano.sportsman.R;
import com.eldano.sportsman.data.CoursesContract;
import com.eldano.sportsman.network.ApiConnector;
import com.eldano.sportsman.network.FetchTask;
import com.eldano.sportsman.network.HttpMethod;
import com.eldano.sportsman.network.course.CourseDetail;
import com.eldano.sportsman.network.course.CourseDetailRequest;
import com.eldano.sportsman.util.DialogHelper.ToastUtil;

import java.util.concurrent.CountDownLatch;

class LoadCourseTask extends CocoTask {

	/**
	 * Set by fetchCourse; cancel aborts it and sets it back to null.
	 */
	private FetchTask request;

	final CourseInfoActivity activity;

	LoadCourseTask(final CourseInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public Object backgroundWork() throws InterruptedException {
		return fetchCourse();
	}

	@Override
	public void callback(final Object result) {
		handleResult((CourseDetail) result);
	}

	public void handleResult(final CourseDetail detail) {
		// super.callback runs before the null check, so it also runs when the load failed.
		super.callback(detail);
		if (detail == null) {
			ToastUtil
					.makeText(activity, R.string.su_failed_load_plan,
							Toast.LENGTH_SHORT).show();
		} else {
			activity.bindCourse(detail);
			ContentValues value = new ContentValues();
			value.put("name", detail.name);
			value.put("image",
					detail.image);
			value.put("description",
					detail.description);
			value.put("calorie",
					detail.calorie);
			value.put("duration",
					detail.duration);
			value.put("equipment",
					detail.equipment);
			value.put("video", detail.video);
			value.put("lever", detail.lever);
			// The cached row's id comes from the activity's courseId, not from the fetched detail.
			value.put("id", activity.courseId);
			value.put("cover", detail.cover);
			value.put("thumbnail",
					detail.thumbnail);
			value.put("coach_avatar",
					detail.coachAvatar);
			value.put("coach_description",
					detail.coachDescription);
			value.put("coach_id",
					detail.coachId);
			value.put("coach_name",
					detail.coachName);
			value.put("coach_role",
					detail.coachRole);
			activity.getContentResolver().insert(
					CoursesContract.CONTENT_URI, value);
		}
	}

	public CourseDetail fetchCourse() throws InterruptedException {
		CountDownLatch countDownLatch = new CountDownLatch(1);
		ApiConnector connector = new ApiConnector();
		CourseDetailRequest detailsRequest = new CourseDetailRequest(
				"https://api.fitness.example:443/v2", countDownLatch,
				activity.courseId);
		connector.setHeaders(detailsRequest.buildHeaders());
		// The handle is kept before waiting, so a cancel during the wait can abort the request.
		request = connector.newFetchTask(detailsRequest.buildUrl(null),
				null, HttpMethod.HttpGet, detailsRequest.getResponse());
		// Blocks until the response handler counts the latch down; an interrupt propagates as
		// InterruptedException.
		countDownLatch.await();
		// Returns whatever detail the response handler stored; handleResult treats null as a
		// failed load.
		return detailsRequest.getDetail();
	}

	@Override
	public void cancel() {
		// The request is aborted and dropped before CocoTask's own cancel runs.
		if (request != null) {
			request.abort();
			request = null;
		}
		super.cancel();
	}

}

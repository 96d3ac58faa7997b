/*
 * Builds the user's exercise plan locally and reports it to the server. syncPlan either creates
 * one local entry or fetches entries for the plan type. saveExercises inserts each entry into
 * PlanContract and then uploadPlan PUTs the type and id list. The shared resultCode field carries
 * the last HTTP status, and onSyncResult uses it to choose between opening MainTabActivity and the
 * error path. cancel can abort only the fetch, because the request field holds only that one.
 */
package com.eldano.sportsman.ui.login;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.util.SparseArray;
import android.widget.Toast;

import com.cocosw.query.CocoTask;
import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.R;
import com.eldano.sportsman.data.PlanContract;
import com.eldano.sportsman.network.ApiConnector;
import com.eldano.sportsman.network.FetchTask;
import com.eldano.sportsman.network.HttpMethod;
import com.eldano.sportsman.network.exercise.ExerciseTargetRequest;
import com.eldano.sportsman.network.notice.Notice;
import com.eldano.sportsman.network.param.QueryParam;
import com.eldano.sportsman.network.plan.PlanLists;
import com.eldano.sportsman.network.plan.PlanPut;
import com.eldano.sportsman.ui.BaseFragment;
import com.eldano.sportsman.ui.activity.MainTabActivity;
import com.eldano.sportsman.util.CursorUtils;
import com.eldano.sportsman.util.DialogHelper.DialogUtils;
import com.eldano.sportsman.util.DialogHelper.ToastUtil;
import com.eldano.sportsman.util.Logger;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpStatus;
import org.json.JSONException;

class PlanSyncTask extends CocoTask {
	final BaseFragment fragment;
	private String planType;
	/**
	 * Status of the most recent request. It is 0 until a request stores one, and onSyncResult
	 * reads it instead of relying on the passed result.
	 */
	private int resultCode;
	private FetchTask request;

	PlanSyncTask(BaseFragment fragment, String type) {
		this.fragment = fragment;
		this.planType = type;
	}

	@Override
	public void cancel() {
		// Aborts an in-flight fetch before the base cancel. Clearing the field stops a second
		// cancel from aborting it again.
		if (request != null) {
			request.abort();
			request = null;
		}
		super.cancel();
	}
	
	private int fetchTargetPlan(String target) throws InterruptedException, JSONException {
		// The latch is handed to the request, and this thread blocks on it for at most 15 seconds
		// before reading the request's exercises and status.
		final CountDownLatch latch = new CountDownLatch(1);
		ApiConnector connector = new ApiConnector();
		ExerciseTargetRequest req = new ExerciseTargetRequest(
				"https://api.app.example:443/v3", latch,
				MyApplication.getInstance()
						.getSessionToken());
		connector.setHeaders(req.getHeaders());
		request = connector.newFetchTask(
				req.buildUrl(new QueryParam("exercise_target", target, "?")),
				null, HttpMethod.HttpGet, req.getResponse());

		latch.await(15L, TimeUnit.SECONDS);

		SparseArray planArray = req.getExercises();
		// This returns the fetch status. It is stored in resultCode before saveExercises, so an
		// upload by uploadPlan replaces it with the upload status.
		int code = req.getStatusCode();
		resultCode = code;
		saveExercises(planArray);
		return code;
	}

	private void uploadPlan(PlanLists planPutObject) throws InterruptedException,
			JSONException {
		{
			final CountDownLatch latch = new CountDownLatch(1);
			ApiConnector connector = new ApiConnector();
			PlanPut req = new PlanPut("https://api.app.example:443/v2", latch);
			connector.setHeaders(req.buildHeaders());
			connector.newFetchTask(req.buildUrl(null),
					req.buildBody(planPutObject), HttpMethod.HttpPut,
					req.getResponse());
			latch.await(15L, TimeUnit.SECONDS);
			// onSyncResult compares this putPlan value with HttpStatus.SC_OK to choose between the
			// main screen and the error path.
			resultCode = req.putPlan();
		}
	}

	private void saveExercises(SparseArray planArray) throws InterruptedException, JSONException {
		// A null array skips both the inserts and the upload, so resultCode keeps the fetch
		// status.
		if (planArray == null) {
			return;
		}
		// Entries whose priority is not 1 are numbered after the rows already stored. With 3
		// existing rows, two inserted entries get sindex 3 and 4, and an insert that returns a
		// null Uri does not use up an index. Priority-1 entries always get sindex 0.
		int countFrom = CursorUtils.countRecords(fragment.context);
		int counts = planArray.size();
		PlanLists planPutObject = new PlanLists();
		for (int i = 0; i < counts; i++) {
			// SparseArray.get takes a key, not a position. This loop therefore reads every entry
			// only when the keys run from 0 to size - 1, like the key 0 that syncPlan uses.
			Notice plan = (Notice) planArray.get(i);

			Uri uri = PlanContract.CONTENT_URI;
			ContentValues values = new ContentValues();
			values.put("id", plan.title);
			values.put("name", plan.subtitle);
			values.put("type", plan.priority);
			values.put("video", plan.note);
			if (plan.priority == 1) {
				values.put("cover", plan.link);
				values.put("sindex", 0);
				fragment.context.getContentResolver().insert(uri, values);
			} else {
				values.put("cover", plan.link);
				values.put("sindex", countFrom);
				Uri result = fragment.context.getContentResolver().insert(uri, values);
				if(result != null) {
					countFrom += 1;
				}
			}

			// The upload type follows the priority: 1 is long, 2 is group, anything else is short.
			// The type and its id are added in step, one pair per entry.
			if (plan.priority == 1) {
				planPutObject.addType("long");
			} else if (plan.priority == 2) {
				planPutObject.addType("group");
			} else {
				planPutObject.addType("short");
			}
			planPutObject.addId(plan.title);
		}
		uploadPlan(planPutObject);
	}
	
	public Integer syncPlan() {
		try {
			// The beginner plan is built locally instead of being fetched
			if("100".equals(planType)) {
				// A single entry with priority 2, so saveExercises stores it at the next sindex
				// and uploads it as group. resultCode then holds the upload status.
				SparseArray planArray = new SparseArray(1);
				
				Notice notice = new Notice();
				notice.title = "5555717f194de9a96b51e5b0";
				notice.subtitle = "零基础起步";
				notice.link = "5555717f194de9a96b51e5b0_1432193066_YzLSSj2eAt.jpg";
				notice.priority = 2;
				notice.note = "";
				planArray.put(0, notice);
				
				saveExercises(planArray);
				return Integer.valueOf(resultCode);
			}
			// The returned code is ignored. The status is read back from resultCode, which
			// uploadPlan may have replaced.
			fetchTargetPlan(planType);
			return Integer.valueOf(resultCode);
		} catch (JSONException e) {
			Logger.reportError(e);
		} catch (InterruptedException e) {
			Logger.reportError(e);
		}
		// Reached only after a JSON or interrupt error. The null result sends onSyncResult to the
		// error branch.
		return null;
	}

	@Override
	public Object backgroundWork() {
		return syncPlan();
	}

	public void onSyncResult(Integer result) {
		// The base callback runs first, before any navigation or toast.
		super.callback(result);
		if (result != null && resultCode == HttpStatus.SC_OK) {
			Intent intent = new Intent(fragment.context.getApplicationContext()
					, MainTabActivity.class);
			// CLEAR_TASK together with NEW_TASK makes the main screen the root of a fresh task, so
			// pressing back does not return to these screens.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
					.addCategory(Intent.CATEGORY_LAUNCHER)
					.setAction(Intent.ACTION_MAIN);
			// If the fragment is detached by now, nothing is started and nothing is finished.
			if (fragment.getActivity() != null) {
				fragment.startActivity(intent);
				fragment.getActivity().finish();
			}
			return;
		} else
		{
			// The toast is shown only when handleErrorCode returns true.
			if (DialogUtils.handleErrorCode(fragment.context
					.getApplicationContext(), resultCode)) {
				ToastUtil.makeText(fragment.context.getApplicationContext(),
						R.string.msg_syncplan_failed, Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	@Override
	public void callback(Object result) {
		onSyncResult((Integer)result);
	}
}

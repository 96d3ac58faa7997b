/*
 * Edit screen for checking in one record log. It loads the record's row by id, reveals only the
 * inputs listed in the row's fields JSON, validates them on finish and submits an Entry through
 * CheckinTask. initViews reads name and id from the arguments and starts loader 60, and bindCursor
 * binds the row once and destroys the loader. For the combined side/count field,
 * SlideTouchListener sends a message to handler3, and SlideHandlerCallback hides the slide panel
 * and reveals either the count or the side panel. The package-private fields are shared with those
 * helpers and with RatioTextWatcher.
 */
package com.eldano.sportsman.ui.fragment;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.eldano.sportsman.R;
import com.eldano.sportsman.data.RecordlogContract;
import com.eldano.sportsman.network.History.Entry;
import com.eldano.sportsman.ui.BaseFragment;
import com.eldano.sportsman.util.DialogHelper.DialogUtils;
import com.eldano.sportsman.util.DisplayUtils;
import com.eldano.sportsman.util.Logger;

import org.json.JSONArray;

public class OtherEditFragment extends BaseFragment implements
		LoaderManager.LoaderCallbacks {
	private String recordName;
	/**
	 * Package-private so SlideHandlerCallback can assign this and the other panel inputs when a
	 * slide is chosen.
	 */
	EditText countInput;
	EditText weightInput;
	private EditText nameInput;
	private EditText timeInput;
	EditText sideInput;

	/**
	 * Null until the fields list requests them or a slide reveals one. onClick and the helpers
	 * check for null before using them.
	 */
	View leftPanel;
	View rightPanel;
	View slidePanel;

	private InputMethodManager inputMethodManager;

	/**
	 * Built without a Looper, so it uses the looper of the thread that creates the fragment, where
	 * the slide callback touches views.
	 */
	Handler handler3 = new Handler(new SlideHandlerCallback(this));
	private String recordId;

	/**
	 * Set to 5 dp in pixels only when the fields list contains 5. SlideTouchListener uses it to
	 * shift the left/right split.
	 */
	int dpOffset;

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		bindCursor(loader, (Cursor) data);
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_recordlog_other_edit;
	}

	@Override
	public void onLoaderReset(Loader loader) {
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.left_icon_container:
			getFragmentManager().popBackStack();
			break;
		case R.id.finish:
			// The record's own name is used unless a name input is shown. When it is shown, it
			// must be non-empty, and its trimmed text is used.
			String name = recordName;
			if (nameInput != null) {
				if (TextUtils.isEmpty(nameInput.getText())) {
					DialogUtils.showMessage(context, "请填写名称！");
					break;
				}
				name = nameInput.getText().toString().trim();
			}
			try {
				Entry entry = new Entry();
				entry.name = name;
				entry.recordId = recordId;
				// When shown, time is required and must be positive, so an input of 0 shows the
				// message and stops. Text that does not parse throws, is reported below, and
				// nothing is submitted.
				if (timeInput != null) {
					if (TextUtils.isEmpty(timeInput.getText())) {
						DialogUtils.showMessage(context, "请填写时间！");
						break;
					}
					entry.time = Integer.parseInt(timeInput.getText()
							.toString());
					if (entry.time <= 0) {
						DialogUtils.showMessage(context, "请填写时间！");
						break;
					}
				}

				// Weight is optional, and an empty field leaves entry.weight unset.
				if (weightInput != null
						&& !TextUtils.isEmpty(weightInput.getText())) {
					entry.weight = Integer.parseInt(weightInput.getText()
							.toString());
				}
				// Side and count are read only when there is no slide panel or a slide has already
				// hidden it. While the chooser still shows, neither is sent.
				if (slidePanel == null
						|| slidePanel.getVisibility() == View.GONE) {
					if (sideInput != null
							&& !TextUtils.isEmpty(sideInput.getText())) {
						entry.side = Integer.parseInt(sideInput.getText()
								.toString());
					}

					if (countInput != null
							&& !TextUtils.isEmpty(countInput.getText())) {
						entry.count = Integer.parseInt(countInput.getText()
								.toString());
					}
				}
				// The task carries the submitting string as its dialog text.
				query.task(new CheckinTask(this, entry)
						.dialog(R.string.submitting));
			} catch (NumberFormatException e) {
				Logger.reportError(e);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Hides the soft keyboard when leaving. The whole call is wrapped because the activity or
		// window may already be gone.
		try {
			IBinder token = getActivity().getWindow().getDecorView()
					.getWindowToken();
			inputMethodManager.hideSoftInputFromWindow(token, 0);
		} catch (Exception e) {
			Logger.reportError(e);
		}
	}

	@Override
	protected void initViews(View rootView, Bundle savedInstanceState) {
		recordName = getArguments().getString("name");
		query.v(R.id.title_text).text(recordName);
		query.v(R.id.left_icon_container).clicked(this);
		query.v(R.id.finish).clicked(this);
		recordId = getArguments().getString("id");
		inputMethodManager = (InputMethodManager) context
				.getSystemService(Activity.INPUT_METHOD_SERVICE);
		// restartLoader makes the query run again with the current recordId, whereas initLoader on
		// an existing loader would reuse its earlier result.
		if (getLoaderManager().getLoader(60) == null) {
			getLoaderManager().initLoader(60, null, this);
		} else {
			getLoaderManager().restartLoader(60, null, this);
		}
	}

	@Override
	protected String getPageName() {
		return "OtherEditFragment";
	}

	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		Uri recordlogUri = RecordlogContract.CONTENT_URI;
		String[] projection = new String[] { "name", "percal", "icon", "id",
				"fields", };
		return new CursorLoader(context, recordlogUri, projection,
				"id=?", new String[] { recordId }, null);
	}

	public void bindCursor(Loader loader, Cursor cursor) {
		if (cursor != null && cursor.moveToFirst()) {
			String fieldsStr = cursor.getString(4);
			try {
				// fields is a JSON array of codes, handled in array order. For example, [1,2]
				// shows time and weight, and typing a time then fills the weight.
				JSONArray fieldsJson = new JSONArray(fieldsStr);
				for (int i = 0, size = fieldsJson.length(); i < size; i++) {
					switch (fieldsJson.getInt(i)) {
					// duration
					case 1:
						query.v(R.id.duration_seconds_holder).visible();
						timeInput = (EditText) query.v(R.id.duration_seconds).getView();
						// percal becomes the ratio RatioTextWatcher applies to the entered time.
						timeInput.addTextChangedListener(new RatioTextWatcher(this,
								cursor.getFloat(1)));
						timeInput.requestFocus();
						break;
					// weight
					case 2:
						query.v(R.id.weight_holder).visible();
						weightInput = (EditText) query.v(R.id.weight).getView();
						break;
					// side
					case 3:
						// Codes 3 and 4 only capture their panels. The panels are made visible
						// below, and only when no slide panel is shown.
						rightPanel = query.v(R.id.right_panel).getView();
						sideInput = (EditText) query.v(R.id.side).getView();
						break;
					// count
					case 4:
						leftPanel = query.v(R.id.left_panel).getView();
						countInput = (EditText) query.v(R.id.count).getView();
						break;
					// side and count
					case 5:
						// With code 5, both panels stay hidden until a touch on the slide panel
						// picks one.
						dpOffset = DisplayUtils.dpToPx(context, 5.f);
						slidePanel = query.v(R.id.tabcontent).visible().getView();
						slidePanel.setOnTouchListener(new SlideTouchListener(
								this));
						break;
					// name
					case 6:
						query.v(R.id.input_name_holder).visible();
						nameInput = (EditText) query.v(R.id.recordlog_name).getView();
						nameInput.requestFocus();
						break;
					default:
						break;
					}
				}
				// With no slide panel, each captured side or count panel is shown directly.
				if (slidePanel == null) {
					if (rightPanel != null) {
						rightPanel.setVisibility(View.VISIBLE);
					}
					if (leftPanel != null) {
						leftPanel.setVisibility(View.VISIBLE);
					}
				}
				// Both time and name request focus as they are bound, so the later one in the
				// array keeps it. The keyboard opens for whichever input holds focus, with name
				// checked first.
				if (nameInput != null && nameInput.isFocused()) {
					inputMethodManager.showSoftInput(nameInput,
							InputMethodManager.SHOW_IMPLICIT);
				} else if (timeInput != null && timeInput.isFocused()) {
					inputMethodManager.showSoftInput(timeInput,
							InputMethodManager.SHOW_IMPLICIT);
				}
			} catch (Exception e) {
				Logger.reportError(e);
			}
		}
		// Destroying loader 60 after one bind stops later content changes from binding again and
		// adding another text watcher. initViews starts the loader again on the next creation.
		getLoaderManager().destroyLoader(60);
	}
}

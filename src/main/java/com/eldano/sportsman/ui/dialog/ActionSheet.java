/*
 * Builds a full-width action sheet dialog anchored to the bottom of the screen, with a vertical
 * list of tappable text rows and a cancel row. Calls must go in order: construct with a Context,
 * call build() to inflate the layout and create the Dialog, chain addItem calls, then call show().
 * setCanceledOnTouchOutside and show both use the dialog that build creates. Items are only stored
 * until show, where populateItems turns each one into a TextView whose listener reports the row's
 * position to its callback and then dismisses the dialog.
 */
package com.eldano.sportsman.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.eldano.sportsman.R;

import java.util.ArrayList;
import java.util.List;

public final class ActionSheet {
	private Context context;
	private Display display;
	/**
	 * Package-visible so the click listeners in this package can dismiss it; it stays null until
	 * build runs.
	 */
	Dialog dialog;

	private ScrollView scrollView;
	private LinearLayout itemContainer;
	private TextView titleView;
	private TextView cancelView;
	private Point screenSize;

	private List items;

	private boolean hasBottomCancel = false;

	public ActionSheet(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	public ActionSheet build() {
		View view = LayoutInflater.from(context).inflate(R.layout.action_sheet_dialog, null);
		screenSize = new Point();
		display.getSize(screenSize);
		// Minimum width is the display width in pixels, so with the bottom-left gravity and zero
		// offsets set below, the sheet spans the screen along its bottom edge.
		view.setMinimumWidth(screenSize.x);
		scrollView = (ScrollView) view.findViewById(R.id.scrollViewGroup);
		itemContainer = (LinearLayout) view.findViewById(R.id.actionSheetItemContainer);
		titleView = (TextView) view.findViewById(R.id.actionSheetTitle);
		cancelView = (TextView) view.findViewById(R.id.actionSheetCancel);
		cancelView.setOnClickListener(new ActionSheetDismissListener(this));
		dialog = new Dialog(context, R.style.ActionSheet);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM | Gravity.LEFT);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.x = 0;
		lp.y = 0;
		window.setAttributes(lp);
		return this;
	}

	public ActionSheet setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	/**
	 * Items keep insertion order. The list is created lazily, so it stays null when no item is
	 * added, and populateItems then adds no rows.
	 */
	public ActionSheet addItem(String strItem, ActionSheetCallback callback) {
		if (items == null)
			items = new ArrayList();
		items.add(new ActionSheetItem(this, strItem, callback));
		return this;
	}

	private void populateItems() {
		if (items != null && items.size() > 0) {
			int itemCount = items.size();
			// From nine items up, the scroll area is capped at half the display height, for
			// example 960 px on a 1920 px tall display, so further rows scroll within it.
			if(itemCount >= 9) {
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) scrollView.getLayoutParams();
				layoutParams.height = screenSize.y / 2;
				scrollView.setLayoutParams(layoutParams);
			}
			for (int i = 1; i <= itemCount; i++) {
				ActionSheetItem item = (ActionSheetItem) items.get(i - 1);
				final String strItemName = item.text;
				final ActionSheetCallback callback = item.callback;

				TextView textView = new TextView(context);
				textView.setText(strItemName);
				textView.setTextSize(18);
				textView.setGravity(17);
				textView.setTextColor(Color.BLACK);
				// A lone item gets the top style. Otherwise the first row gets the first style,
				// inner rows the middle style and the last row the single style, so three items
				// get first, middle, single.
				if (itemCount == 1) {
					if(hasBottomCancel)
						textView.setBackgroundResource(R.drawable.sports_single_btn_selector);
					else
						textView.setBackgroundResource(R.drawable.sports_top_btn_selector);
				} else if (hasBottomCancel) {
					if (i >= 1 && i < itemCount) {
						textView.setBackgroundResource(R.drawable.sports_middle_btn_selector);
					} else {
						textView.setBackgroundResource(R.drawable.sports_single_btn_selector);
					}
	        	} else {
					if (i == 1) {
						textView.setBackgroundResource(R.drawable.sports_first_btn_selector);
					} else if (i < itemCount) {
						textView.setBackgroundResource(R.drawable.sports_middle_btn_selector);
					} else {
						textView.setBackgroundResource(R.drawable.sports_single_btn_selector);
					}
	        	}
				
				float scale = context.getResources().getDisplayMetrics().density;
				// Converts 45 dp to pixels, rounding to nearest: at density 2.0, 45 * 2 + 0.5 =
				// 90.5, which truncates to 90 px.
				int pixels = (int) (45 * scale + 0.5f);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, pixels);
				textView.setLayoutParams(params);
				
				// The index is one-based, so the first row reports 1 to its callback.
				textView.setOnClickListener(new ActionSheetItemClickListener(this, callback, i));
				itemContainer.addView(textView);
			}
		}
	}

	public void show() {
		populateItems();
		dialog.show();
	}
}

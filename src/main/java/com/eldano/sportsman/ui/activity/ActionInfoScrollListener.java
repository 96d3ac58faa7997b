/*
 * Keeps the activity's header offset in step with list scrolling: on each scroll event it passes
 * the header's top edge while the header is the first visible child, and the full negative
 * maxScroll once the header has scrolled out of view.
 */
package com.eldano.sportsman.ui.activity;

import android.view.View;
import android.widget.AbsListView;

class ActionInfoScrollListener implements AbsListView.OnScrollListener {
	final ActionInfoActivity activity;

	ActionInfoScrollListener(ActionInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// With no adapter set, the offset is reset to 0 and the child lookup below is skipped.
		if (activity.listView.getAdapter() == null) {
			activity.updateHeaderOffset(0, false);

			return;
		}

		View firstChild = view.getChildAt(0);
		assert (firstChild != null);
		int offset = 0;
		if (firstChild == activity.headerView) {
			offset = firstChild.getTop();
		} else {
			// Any other first child means the header is off screen, so the header is treated as
			// fully scrolled, e.g. maxScroll 300 gives offset -300.
			offset = -activity.maxScroll;
		}

		activity.updateHeaderOffset(offset, false);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

}

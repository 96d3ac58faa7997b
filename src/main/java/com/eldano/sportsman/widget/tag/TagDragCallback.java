/*
 * Drag rules for TagMakeView: only TagView children can be grabbed, and positions are clamped
 * inside the padded area. Each move is written back into the tag's TagLayoutParams, and a release
 * without any movement counts as a click.
 */
package com.eldano.sportsman.widget.tag;

import android.support.v4.widget.ViewDragHelper;
import android.view.View;

class TagDragCallback extends ViewDragHelper.Callback {
	final TagMakeView tagMakeView;

	TagDragCallback(TagMakeView tagMakeView) {
		this.tagMakeView = tagMakeView;
	}

	@Override
	public boolean tryCaptureView(View child, int pointerId) {
		return (child instanceof TagView);
	}

	@Override
	public void onViewPositionChanged(View changedView, int left, int top,
			int dx, int dy) {

		final TagLayoutParams lp = (TagLayoutParams) changedView
				.getLayoutParams();

		// Offsets are stored relative to the padding because layoutTags adds the padding back.
		final int x = left - tagMakeView.getPaddingLeft();
		final int y = top - tagMakeView.getPaddingTop();
		if (lp.x != x || lp.y != y) {
			// Stays true until TagMakeView.onInterceptTouchEvent clears it at the next touch.
			tagMakeView.dragged = true;
		}
		lp.x = x;
		lp.y = y;
		// Layout places children from their params, so the new offset takes effect only on this
		// pass.
		tagMakeView.requestLayout();
	}

	@Override
	public void onViewReleased(View releasedChild, float xvel, float yvel) {
		super.onViewReleased(releasedChild, xvel, yvel);
		if (!tagMakeView.dragged && (releasedChild instanceof TagView)) {
			((TagView) releasedChild).notifyClick();
		}
	}

	@Override
	public int clampViewPositionHorizontal(View child, int left, int dx) {
		final int leftBound = tagMakeView.getPaddingLeft();
		final int rightBound = tagMakeView.getWidth() - child.getWidth()
				- tagMakeView.getPaddingRight();

		// Example: a width of 500, a child of 120 and padding 10 on each side keep left within
		// 10..370.
		return Math.min(Math.max(left, leftBound), rightBound);
	}

	@Override
	public int clampViewPositionVertical(View child, int top, int dy) {
		final int topBound = tagMakeView.getPaddingTop();
		final int bottomBound = tagMakeView.getHeight() - child.getHeight()
				- tagMakeView.getPaddingBottom();
		return Math.min(Math.max(top, topBound), bottomBound);
	}

}

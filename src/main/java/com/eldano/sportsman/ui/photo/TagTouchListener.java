/*
 * Places a new tag where the panel is touched and opens the tag dialog for it.
 */
package com.eldano.sportsman.ui.photo;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.eldano.sportsman.R;
import com.eldano.sportsman.util.DialogHelper;
import com.eldano.sportsman.widget.tag.TagLayoutParams;
import com.eldano.sportsman.widget.tag.TagView;

class TagTouchListener implements View.OnTouchListener {
	final TagMakeFragment panel;

	TagTouchListener(TagMakeFragment panel){
		this.panel = panel;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		// Touches above or below the panel are consumed without adding a tag.
		if (y > panel.tagMakeView.getHeight() || y < 0) {
			return true;
		}

		// The message shows only when more than MAX_TAG children exist, that is six or more.
		if (panel.tagMakeView.getChildCount() > MAX_TAG) {
			DialogHelper.DialogUtils.showMessage(panel.context, R.string.max_tag_msg);
			return true;
		}
		
		// While the dialog is resumed a tag is already pending, so a second one is not created.
		if(panel.dialog.isResumed()){
			return true;
		}
		

		// The panel stays disabled until the dialog is cancelled; TagCancelListener re-enables it.
		panel.tagMakeView.setEnabled(false);

		panel.tagView = (TagView) panel.inflater.inflate(R.layout.no_touch_parent_layout, null);
		// TagLayoutParams carries the touch point's x and y along with wrap-content sizing.
		TagLayoutParams lp = new TagLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, x, y);

		panel.tagMakeView.addView(panel.tagView, lp);

		// 显示对话框
		panel.showDialog();
		return true;

	}

	

	private static final int MAX_TAG = 5;
}

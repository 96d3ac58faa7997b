/*
 * Opens a preview for a tapped section row: the adapter item at the tapped position goes into a
 * new VideoDialog, shown through the fragment's manager.
 */
package com.eldano.sportsman.ui.list;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.eldano.sportsman.ui.BaseDialogFragment;
import com.eldano.sportsman.ui.dialog.VideoDialog;

/**
 * Previews the tapped section in a VideoDialog.
 */
class CourseSectionItemClickListener implements OnItemClickListener {

	final CourseSectionListFragment fragment;

	CourseSectionItemClickListener(CourseSectionListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A new dialog per tap, so nothing carries over between previews.
		VideoDialog dialog = new VideoDialog();
		dialog.setVideo(fragment.adapter.getItemAt(position));
		BaseDialogFragment.showDialog(fragment.getFragmentManager(), dialog);
	}
}

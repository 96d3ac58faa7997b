/*
 * Returns the tapped row's position to the calling activity as the "result" extra with RESULT_OK,
 * then finishes that activity with the page-dismiss transition.
 */
package com.eldano.sportsman.ui.list;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.eldano.sportsman.R;

class ActionItemClickListener implements OnItemClickListener {

	final ActionListFragment fragment;

	ActionItemClickListener(ActionListFragment actionListFragment) {
		this.fragment = actionListFragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent data = new Intent();
		// The position, not the row id or the item, is the result; tapping the third row gives the
		// caller 2.
		data.putExtra("result", position);
		fragment.getActivity().setResult(Activity.RESULT_OK, data);
		fragment.getActivity().finish();
		// Called right after finish() so these animations replace the default exit transition.
		fragment.getActivity().overridePendingTransition(R.anim.page_dismiss_hold, R.anim.page_dismiss_exit);
	}
}

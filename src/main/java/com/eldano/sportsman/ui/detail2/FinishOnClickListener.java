/*
 * Click handler that closes the activity hosting the given TagFollowsFragment, whichever view was
 * tapped.
 */
package com.eldano.sportsman.ui.detail2;

import android.view.View;

class FinishOnClickListener implements View.OnClickListener {

	final TagFollowsFragment fragment;

	/* package */FinishOnClickListener(TagFollowsFragment tagFollowsFragment) {
		fragment = tagFollowsFragment;
	}

	@Override
	public void onClick(final View v) {
		fragment.getActivity().finish();
	}
}

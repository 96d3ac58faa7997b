/*
 * Finishes the activity that hosts the follow list fragment when the back button is clicked.
 */
package com.eldano.sportsman.ui.detail;

import android.view.View;

class FollowBackClickListener implements View.OnClickListener
{
	final FollowListFragment fragment;
	
	FollowBackClickListener(FollowListFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v)
	{
		fragment.getActivity().finish();
	}
}

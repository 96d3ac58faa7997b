/*
 * Click listener that finishes the activity hosting the given InviteBlogFragment; it serves that
 * page's close button.
 */
package com.eldano.sportsman.ui.invite;

import android.view.View;

class InviteBlogCloseListener implements View.OnClickListener {
	  final InviteBlogFragment fragment;
	  InviteBlogCloseListener(InviteBlogFragment paramInviteBlogFragment) {
		    this.fragment = paramInviteBlogFragment;
		  }
	  public void onClick(View paramView) {
		  fragment.getActivity().finish();
	  }
}

/*
 * Closes the reset screen on a back-button click by finishing the activity that holds the given
 * ResetPasswordFragment.
 */
package com.eldano.sportsman.ui.login;

import android.view.View;

class BackClickListener implements View.OnClickListener {
	final ResetPasswordFragment fragment;
	
	BackClickListener(ResetPasswordFragment fragment) {
		this.fragment = fragment;
	}

    @Override
    public void onClick(View view) {
        fragment.getActivity().finish();
    }
}

/*
 * Click handler that finishes the activity hosting the given PraiseListFragment, wired to that
 * fragment's back button.
 */
package com.eldano.sportsman.ui.detail2;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final PraiseListFragment fragment;

    CloseClickListener(PraiseListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.getActivity().finish();
    }
}

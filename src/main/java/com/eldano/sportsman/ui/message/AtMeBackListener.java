/*
 * Finishes the activity hosting the given AtMeListFragment when the clicked view is tapped.
 */
package com.eldano.sportsman.ui.message;

import android.view.View;

class AtMeBackListener implements View.OnClickListener {
    final AtMeListFragment fragment;

    AtMeBackListener(AtMeListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getActivity().finish();
    }
}

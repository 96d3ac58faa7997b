/*
 * Click handler that finishes the activity holding the given RecordListFragment; that fragment
 * attaches it to its close view.
 */
package com.eldano.sportsman.ui.fragment;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final RecordListFragment host;

    CloseClickListener(RecordListFragment fragment) {
        this.host = fragment;
    }

    @Override
    public void onClick(View view) {
        this.host.getActivity().finish();
    }
}

/*
 * Finishes the activity hosting the given CommentListFragment when the clicked view is tapped.
 */
package com.eldano.sportsman.ui.message;

import android.view.View;

class CommentBackListener implements View.OnClickListener {
    final CommentListFragment fragment;

    CommentBackListener(CommentListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getActivity().finish();
    }
}

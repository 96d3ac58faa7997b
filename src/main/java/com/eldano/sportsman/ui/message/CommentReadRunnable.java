/*
 * Wraps CommentListFragment.markAsRead as a Runnable so onResume can post it.
 */
package com.eldano.sportsman.ui.message;

class CommentReadRunnable implements Runnable {
    final CommentListFragment fragment;

    CommentReadRunnable(CommentListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.markAsRead();
    }
}

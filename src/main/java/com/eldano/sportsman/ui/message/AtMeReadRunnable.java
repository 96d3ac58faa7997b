/*
 * Wraps AtMeListFragment.markAsRead as a Runnable so it can be posted.
 */
package com.eldano.sportsman.ui.message;

class AtMeReadRunnable implements Runnable {
    final AtMeListFragment fragment;

    AtMeReadRunnable(AtMeListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.markAsRead();
    }
}

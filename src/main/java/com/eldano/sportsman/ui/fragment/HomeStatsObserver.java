/*
 * Content observer that recomputes the HomeListFragment header totals on its handler after a table
 * change, skipping the refresh once the fragment is detached or has no activity.
 */
package com.eldano.sportsman.ui.fragment;

import android.database.ContentObserver;
import android.os.Handler;

class HomeStatsObserver extends ContentObserver {
    final HomeListFragment host;

    HomeStatsObserver(HomeListFragment fragment, Handler handler) {
        super(handler);
        this.host = fragment;
    }

    @Override
    public void onChange(boolean selfChange) {
        if (!this.host.isDetached() && this.host.getActivity() != null) {
            this.host.refreshTotalCount();
            this.host.refreshDailyStats();
        }

    }
}

/*
 * Refreshes the tab that is tapped again in ShowFragment's indicator: it asks the pager adapter
 * for the current page and calls scrollToTopAndRefresh when that page implements Refreshable, and
 * other pages ignore the tap.
 */
package com.eldano.sportsman.ui.detail2;

import android.support.v4.app.Fragment;

import com.eldano.sportsman.widget.pagerindicator.OnTabReselectedListener;

class TabReselectListener implements OnTabReselectedListener {
    private final ShowFragment fragment;

    TabReselectListener(ShowFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTabReselected(int position) {
        Fragment fragment2 = fragment.tabAdapter.getCurrentFragment();
        if (fragment2 instanceof Refreshable) {
            ((Refreshable) fragment2).scrollToTopAndRefresh();
        }
    }
}

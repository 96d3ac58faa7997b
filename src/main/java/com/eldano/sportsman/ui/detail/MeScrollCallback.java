/*
 * Forwards each scroll of MeFragment's scroll view to applyScroll. It negates scrollY, so
 * scrolling down gives a negative offset, and never dismisses.
 */
package com.eldano.sportsman.ui.detail;

import com.eldano.sportsman.widget.OnOverScrollListener;

class MeScrollCallback  implements OnOverScrollListener {
    final MeFragment fragment;

    MeScrollCallback(final MeFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onScrolled() {
        fragment.applyScroll(-fragment.scrollView.getScrollY(), false);
    }
}

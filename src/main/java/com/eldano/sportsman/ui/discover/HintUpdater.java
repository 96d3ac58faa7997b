/*
 * Runnable posted on each pager page change. It sets the search box hint for the selected page,
 * using the tag hint for page 0 and the user hint for any other page, then reruns the current
 * keyword against the newly current page. All state is reached through the listener's fragment.
 */
package com.eldano.sportsman.ui.discover;

import com.eldano.sportsman.R;

class HintUpdater implements Runnable {
  private final int position;
  final PageChangeListener listener;

  HintUpdater(PageChangeListener pageChangeListener, int i) {
    listener = pageChangeListener;
    position = i;
  }

  @Override
  public void run() {
    // pagerAdapter is nulled in onDestroy and getActivity() is null once the fragment is detached,
    // so either case means nothing is touched.
    if (listener.fragment.pagerAdapter != null && listener.fragment.getActivity() != null) {
      if (position == 0) {
        listener.fragment.searchInput.setHint(R.string.dis_input_keyword_title);
      } else {
        listener.fragment.searchInput.setHint(R.string.dis_input_keyword_user);
      }
      listener.fragment.searchInput.invalidate();
      if (listener.fragment.pagerAdapter.getCurrentFragment() instanceof SearchQueryListener) {
        // A pending delayed search is dropped so the keyword is not sent to the page a second
        // time.
        listener.fragment.handler2.removeMessages(1);
        ((SearchQueryListener) listener.fragment.pagerAdapter.getCurrentFragment())
                .onQueryChanged(listener.fragment.keyword);
      }
    }
  }
}

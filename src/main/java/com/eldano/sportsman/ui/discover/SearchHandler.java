/*
 * Runs the delayed search: on any message it passes the fragment's current keyword to the current
 * page when that page is a SearchQueryListener.
 */
package com.eldano.sportsman.ui.discover;

import android.os.Handler;
import android.os.Message;

class SearchHandler extends Handler {

  final SearchFragment fragment;

  SearchHandler(SearchFragment searchFragment) {
    fragment = searchFragment;
  }

  @Override
  public void handleMessage(Message msg) {
    // pagerAdapter is null after onDestroy, so a message arriving late does nothing.
    if (fragment.pagerAdapter != null && fragment.pagerAdapter.getCurrentFragment() instanceof SearchQueryListener) {
      ((SearchQueryListener) fragment.pagerAdapter.getCurrentFragment())
              .onQueryChanged(fragment.keyword);
    }
  }
}

/*
 * Watches the search input and delays each search through the fragment's handler until typing
 * pauses.
 */
package com.eldano.sportsman.ui.discover;

import android.text.Editable;
import android.text.TextWatcher;

class SearchTextWatcher implements TextWatcher {
  final SearchFragment fragment;

  SearchTextWatcher(SearchFragment searchFragment) {
    fragment = searchFragment;
  }

  @Override
  public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
  }

  @Override
  public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
  }

  @Override
  public void afterTextChanged(Editable editable) {
    // Removing the message first means only the latest edit can leave a search pending; for
    // example, edits at 0 s and 0.4 s produce one search, at 1.4 s.
    fragment.handler2.removeMessages(1);
    String search = editable.toString().trim();
    // Clearing the input skips the delay and calls onQueryChanged(null) at once, which makes the
    // current page show its saved history.
    if (search.length() == 0) {
      fragment.keyword = null;
      if (fragment.pagerAdapter.getCurrentFragment() instanceof SearchQueryListener) {
        ((SearchQueryListener) fragment.pagerAdapter.getCurrentFragment()).onQueryChanged(null);
      }
    } else {
      fragment.keyword = editable.toString().trim();
      // search only after typing has paused for a second
      fragment.handler2.sendEmptyMessageDelayed(1, 1000L);
    }
  }

}

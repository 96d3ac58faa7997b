/*
 * Runs a search at once when the keyboard's search action is pressed, skipping the one-second wait
 * that SearchTextWatcher schedules.
 */
package com.eldano.sportsman.ui.discover;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
  final SearchFragment fragment;

  SearchEditorActionListener(SearchFragment searchFragment) {
    fragment = searchFragment;
  }

  @Override
  public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
    boolean handled = false;
    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
      String keywork = fragment.searchInput.getText().toString().trim();
      if (keywork.length() > 0) {
        // Drops any pending delayed search so the same keyword is not queried twice.
        fragment.handler2.removeMessages(1);
        fragment.keyword = keywork;
        if (fragment.pagerAdapter.getCurrentFragment() instanceof SearchQueryListener) {
          ((SearchQueryListener) fragment.pagerAdapter.getCurrentFragment()).onQueryChanged(keywork);
        }
      }
      // The search action is consumed even when the trimmed text is empty; in that case nothing is
      // queried and keyword keeps its previous value.
      handled = true;
    }
    return handled;
  }
}

/*
 * Forwards pager page selections to the search fragment by posting a HintUpdater with the new page
 * index on the fragment's handler; scroll callbacks are ignored.
 */
package com.eldano.sportsman.ui.discover;

import android.support.v4.view.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {

  final SearchFragment fragment;

  PageChangeListener(SearchFragment searchFragment) {
    fragment = searchFragment;
  }

  @Override
  public void onPageScrollStateChanged(int i) {

  }

  @Override
  public void onPageScrolled(int i, float v, int i2) {

  }

  @Override
  public void onPageSelected(int i) {
    // Posting defers the hint and query update until this callback has returned.
    fragment.getHandler().post(new HintUpdater(this, i));
  }

}

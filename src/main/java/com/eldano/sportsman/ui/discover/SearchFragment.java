/*
 * Hosts the discover search screen: a text input above a two-page pager whose pages are the tag
 * search and the user search. Typing goes through SearchTextWatcher and the delayed SearchHandler
 * message, the keyboard search action through SearchEditorActionListener, and page changes through
 * PageChangeListener. Each path ends by passing keyword to the current page's onQueryChanged when
 * that page is a SearchQueryListener. keyword, pagerAdapter, searchInput and handler2 are the
 * package-visible state these helpers share.
 */
package com.eldano.sportsman.ui.discover;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.cocosw.query.CocoQuery;
import com.eldano.sportsman.R;
import com.eldano.sportsman.ui.BaseFragment;
import com.eldano.sportsman.ui.detail.base.FeedPagerAdapter;
import com.eldano.sportsman.util.Logger;
import com.eldano.sportsman.widget.pagerindicator.TabPageIndicator;

public final class SearchFragment extends BaseFragment {
  /**
   * Latest trimmed query text, or null once the input is cleared; every search path passes this
   * value to the current page.
   */
  String keyword;
  FeedPagerAdapter pagerAdapter;
  private FragmentManager childFragmentManager;
  private ViewPager viewPager;
  EditText searchInput;

  /**
   * Receives the delayed message 1 that SearchTextWatcher posts; each path that searches directly
   * removes that message first.
   */
  Handler handler2 = new SearchHandler(this);

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.close) {
      getActivity().finish();
    }
  }

  @Override
  public int getLayoutId() {
    return R.layout.fragment_discover_search;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Each stage catches its own exception and reports it through Logger, so initViews still runs
    // if inflation throws, and whatever rootView then holds is returned.
    try {
      final LayoutInflater localInflater = inflater
              .cloneInContext(new ContextThemeWrapper(getActivity(), R.style.AppTheme_Base));
      int layoutId = getLayoutId();
      rootView = localInflater.inflate(layoutId, container, false);
      query = new CocoQuery(getActivity(), rootView);
    } catch (Exception ex) {
      Logger.reportError(ex);
    }
    try {
      initViews(rootView, savedInstanceState);
    } catch (Exception e) {
      Logger.reportError(e);
    }
    return rootView;
  }

  @Override
  protected void initViews(View v, Bundle savedInstanceState) {
    query.v(R.id.close).visible().clicked(this);
    searchInput = (EditText) v.findViewById(R.id.search_input);
    searchInput.setHintTextColor(Color.WHITE);
    childFragmentManager = getChildFragmentManager();
    viewPager = (ViewPager) v.findViewById(R.id.pager);
    // Maps page index to fragment class name: 0 is tag search and 1 is user search, and the titles
    // array must keep the same order.
    SparseArray<String> fragmentSource = new SparseArray<String>(2);
    fragmentSource.append(0, TagSearchFragment.class.getName());
    fragmentSource.append(1, UserSearchFragment.class.getName());
    String[] titles = {getString(R.string.dis_search_tag), getString(R.string.dis_search_user)};
    pagerAdapter = new FeedPagerAdapter(childFragmentManager, fragmentSource, context, titles);
    viewPager.setAdapter(pagerAdapter);
    TabPageIndicator tabPageIndicator = (TabPageIndicator) rootView.findViewById(R.id.indicator);
    tabPageIndicator.setViewPager(viewPager);
    // The page change listener is set on the indicator, which was bound to the pager on the line
    // before.
    tabPageIndicator.setOnPageChangeListener(new PageChangeListener(this));
    searchInput.setOnEditorActionListener(new SearchEditorActionListener(this));
    searchInput.addTextChangedListener(new SearchTextWatcher(this));
  }

  @Override
  public void onPause() {
    super.onPause();
    // Cancels a pending delayed search so none is delivered while the fragment is paused.
    handler2.removeMessages(1);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // HintUpdater and SearchHandler check for this null before touching pages.
    pagerAdapter = null;
  }

  @Override
  protected String getPageName() {
    return "SearchFragment";
  }
}

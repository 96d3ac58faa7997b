/*
 * Shows a two-tab pager, the daily record log and the stats list, with a tab indicator bound to
 * it. onCreateView inflates the layout through a light-themed inflater, builds the CocoQuery
 * helper, then calls initViews to wire the back control, the adapter and the indicator. Inflation
 * and initViews are wrapped separately, so each failure is reported without crashing the fragment.
 */
package com.eldano.sportsman.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cocosw.query.CocoQuery;
import com.eldano.sportsman.R;
import com.eldano.sportsman.ui.BaseFragment;
import com.eldano.sportsman.ui.detail.base.FeedPagerAdapter;
import com.eldano.sportsman.ui.list.DailyListFragment;
import com.eldano.sportsman.ui.list.StatsListFragment;
import com.eldano.sportsman.util.Logger;
import com.eldano.sportsman.widget.pagerindicator.TabPageIndicator;

public class HomePartFragment extends BaseFragment {

	@Override
	public int getLayoutId() {
		return R.layout.fragment_homepart;
	}

	@Override
	public void onClick(View view) {
		// Only the back icon is wired to this listener, and it closes the hosting activity.
		getActivity().finish();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		try {
			// Cloning the inflater with a ContextThemeWrapper applies the light theme to this
			// layout alone, not to the activity.
			inflater = inflater.cloneInContext(new ContextThemeWrapper(
					getActivity(), R.style.AppTheme_Light));
			rootView = inflater.inflate(getLayoutId(), container, false);
			query = new CocoQuery(getActivity(), rootView);
		} catch (Exception e) {
			Logger.reportError(e);
		}
		// If inflation failed, rootView and query are unset, and the error raised here is reported
		// instead of thrown.
		try {
			initViews(rootView, savedInstanceState);
		} catch (Exception e) {
			Logger.reportError(e);
		}
		return rootView;
	}

	@Override
	protected void initViews(View rootView, Bundle savedInstanceState) {
		query.v(R.id.title_text).gone();
		query.v(R.id.left_icon_container).clicked(this);

		// The child fragment manager ties the page fragments to this fragment's lifecycle.
		FragmentManager fm = getChildFragmentManager();
		ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.pager);
		// Keys 0 and 1 are page positions, each naming the fragment class for that page. The
		// titles array follows the same order.
		SparseArray<String> items = new SparseArray<String>(2);
		items.append(0, DailyListFragment.class.getName());
		items.append(1, StatsListFragment.class.getName());
		String[] titles = { getString(R.string.title_recordlog),
				getString(R.string.title_stats) };
		FeedPagerAdapter adapter = new FeedPagerAdapter(fm, items, context,
				titles);
		viewPager.setAdapter(adapter);

		TabPageIndicator mTabs = (TabPageIndicator) this.rootView
				.findViewById(R.id.indicator);
		// Bound after setAdapter, so the indicator tracks the pager's two pages.
		mTabs.setViewPager(viewPager);
	}

	@Override
	protected String getPageName() {
		return "HomePartFragment";
	}
}

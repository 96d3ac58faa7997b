/*
 * Hosts a ViewPager of course list pages whose makeup depends on the "type" argument. Type 1 shows
 * only CourseListFragment and type 2 only CourseSectionListFragment, both with the given name as
 * title and the tab indicator hidden; type 3 shows both as tabs and hides the title.
 * CoursePagerAdapter creates the child fragments from their class names and the "id" argument. The
 * layout is inflated with a themed inflater, and the back button finishes the activity.
 */
package com.eldano.sportsman.ui.list;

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
import com.eldano.sportsman.ui.list.adapter.CoursePagerAdapter;
import com.eldano.sportsman.util.Logger;
import com.eldano.sportsman.widget.pagerindicator.TabPageIndicator;

public class CourseListPagerFragment extends BaseFragment {

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			getActivity().finish();
			break;
		default:
			break;
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_course_list_pager;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		try {
			// Inflates through a clone of the inflater wrapped in the Fonted_Sans theme, so the
			// theme applies to this layout only. If this fails, the error is reported and rootView
			// and query are not assigned here.
			LayoutInflater cloneInflater = inflater.cloneInContext(new ContextThemeWrapper(getActivity(),
					R.style.Fonted_Sans));
			rootView = cloneInflater.inflate(getLayoutId(), container, false);
			query = new CocoQuery(getActivity(), rootView);
		} catch (Exception e) {
			Logger.reportError(e);
		}

		// Setup errors are reported rather than thrown, and rootView is returned either way.
		try {
			initViews(rootView, savedInstanceState);
		} catch (Exception e) {
			Logger.reportError(e);
		}
		return rootView;
	}

	@Override
	protected void initViews(View contentView, Bundle savedInstanceState) {
		Bundle arguments = getArguments();
		String name = arguments.getString("name");
		query.v(R.id.back).clicked(this);

		// The child fragment manager makes the pages belong to this fragment rather than to the
		// activity.
		FragmentManager fm = getChildFragmentManager();
		ViewPager mPager = (ViewPager) contentView.findViewById(R.id.pager);
		final int type = getArguments().getInt("type");
		final String id = getArguments().getString("id");
		// Any type other than 1, 2 or 3, including the 0 that getInt returns when the key is
		// missing, leaves the pager without an adapter and the title unchanged.
		if (type == 1) {
			query.v(R.id.title).text(name);
			SparseArray<String> fragments = new SparseArray<String>(1);
			fragments.append(0, CourseListFragment.class.getName());
			String[] titles = (new String[] { getString(R.string.course_list) });
			mPager.setAdapter(new CoursePagerAdapter(fm, fragments, context, titles, id));
			// The indicator is hidden rather than attached, since a single page has no tabs to
			// switch.
			TabPageIndicator mIndicator = (TabPageIndicator) rootView.findViewById(R.id.indicator);
			mIndicator.setVisibility(View.GONE);
		} else if (type == 2) {
			query.v(R.id.title).text(name);
			SparseArray<String> fragments = new SparseArray<String>(1);
			fragments.append(0, CourseSectionListFragment.class.getName());
			String[] titles = (new String[] { getString(R.string.course_section_list) });
			mPager.setAdapter(new CoursePagerAdapter(fm, fragments, context, titles, id));
			TabPageIndicator mIndicator = (TabPageIndicator) rootView.findViewById(R.id.indicator);
			mIndicator.setVisibility(View.GONE);
		} else if (type == 3) {
			query.v(R.id.title).gone();
			SparseArray<String> fragments = new SparseArray<String>(2);
			fragments.append(0, CourseListFragment.class.getName());
			fragments.append(1, CourseSectionListFragment.class.getName());
			String[] titles = (new String[] { getString(R.string.course_list), getString(R.string.course_section_list) });
			mPager.setAdapter(new CoursePagerAdapter(fm, fragments, context, titles, id));
			TabPageIndicator mIndicator = (TabPageIndicator) rootView.findViewById(R.id.indicator);
			// Only for type 3 is the indicator bound to the pager, giving two tabs titled from the
			// titles array in index order.
			mIndicator.setViewPager(mPager);
		}
	}

	@Override
	protected String getPageName() {
		return "Course2ListFragment";
	}

}

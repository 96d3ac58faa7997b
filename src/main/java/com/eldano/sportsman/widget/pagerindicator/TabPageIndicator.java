/*
 * Builds one tab per adapter page inside a horizontal scroll view and keeps the selected tab in
 * step with the pager. It takes the pager's page-change listener for itself and forwards every
 * event to the listener given through setOnPageChangeListener. setViewPager has to come before any
 * tap, because onClick reads the pager.
 */
package com.eldano.sportsman.widget.pagerindicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.eldano.sportsman.R;

/**
 * A row of tabs, one for each page of a ViewPager: the page title, and the page's icon when the
 * adapter is an IndicatorTitleProvider. Tapping a tab shows its page; tapping the shown one tells
 * the OnTabReselectedListener.
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener,
		View.OnClickListener {

	/** The widest a tab may be, set at each measure; 0 or less means no cap. */
	int maxTabWidth;

	private final LinearLayout tabLayout;
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener pageChangeListener;
	private OnTabReselectedListener tabReselectedListener;

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		setFillViewport(true);
		tabLayout = new LinearLayout(context);
		addView(tabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = tabLayout.getChildCount();
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Example at a width of 1000: three or more tabs are capped at 400, two at 500 and one at
		// 1000; with no tabs the value is -1, meaning no cap. It is computed before
		// super.onMeasure measures the tabs.
		maxTabWidth = count > 2 ? (int) (width * 0.4f) : count > 0 ? width / count : -1;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setViewPager(ViewPager pager) {
		viewPager = pager;
		// This replaces any listener already on the pager, which is why others listen through this
		// indicator instead.
		pager.setOnPageChangeListener(this);
		tabLayout.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		// The pager needs its adapter before this call. The tabs are rebuilt from scratch each
		// time.
		for (int i = 0; i < adapter.getCount(); i++) {
			TabView tab = new TabView(this, getContext());
			tab.index = i;
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setTextColor(getResources().getColorStateList(R.color.vpi_tab_text));
			tab.setBackgroundResource(R.drawable.vpi_tab_background);
			if (adapter instanceof IndicatorTitleProvider) {
				tab.setCompoundDrawablesWithIntrinsicBounds(0, ((IndicatorTitleProvider) adapter).getPageType(i), 0, 0);
			}
			tab.setOnClickListener(this);
			// Zero width with weight 1 shares the row equally among the tabs.
			tabLayout.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		}
		// Marks the pager's current tab as selected and tells the forwarded listener;
		// requestLayout then remeasures for the new tab count.
		onPageSelected(pager.getCurrentItem());
		requestLayout();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		pageChangeListener = listener;
	}

	public void setOnTabReselectedListener(OnTabReselectedListener listener) {
		tabReselectedListener = listener;
	}

	@Override
	public void onClick(View view) {
		int index = ((TabView) view).getIndex();
		// The reselect listener hears of the tap before setCurrentItem runs.
		if (index == viewPager.getCurrentItem() && tabReselectedListener != null) {
			tabReselectedListener.onTabReselected(index);
		}
		viewPager.setCurrentItem(index);
	}

	@Override
	public void onPageSelected(int position) {
		for (int i = 0; i < tabLayout.getChildCount(); i++) {
			// Only the tab at position ends up selected; every other tab is cleared.
			tabLayout.getChildAt(i).setSelected(i == position);
		}
		if (pageChangeListener != null) {
			pageChangeListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (pageChangeListener != null) {
			pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (pageChangeListener != null) {
			pageChangeListener.onPageScrollStateChanged(state);
		}
	}
}

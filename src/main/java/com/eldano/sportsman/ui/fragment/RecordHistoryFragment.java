/*
 * Hosts a ViewPager of weekly record pages that span from the stored login time to now, with
 * title-bar buttons for back, menu, previous and next. initViews first resets the shared calorie
 * total to -1 and starts TotalCountTask to refill it, then builds the pager. The menu button
 * forwards to the current page only when that page implements ItemOptionsListener.
 */
package com.eldano.sportsman.ui.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;

import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.R;
import com.eldano.sportsman.ui.BaseFragment;
import com.eldano.sportsman.ui.adapter.DateRangePagerAdapter;
import com.eldano.sportsman.util.DateUtil;

public class RecordHistoryFragment extends BaseFragment {
    private ViewPager pager;
    private DateRangePagerAdapter adapter;


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                getActivity().finish();
                break;
            case R.id.menu:
                // adapter stays null when no login time is stored, and the menu then does nothing.
                if (adapter != null && (adapter.getCurrentFragment() instanceof ItemOptionsListener)) {
                    ItemOptionsListener listener = (ItemOptionsListener) adapter.getCurrentFragment();
                    listener.showOptions();
                }
                break;
            case R.id.prev:
                // The bounds checks keep the index within 0 to count-1, so prev on the first page
                // and next on the last page are ignored.
                int position = pager.getCurrentItem();
                if (position > 0) {
                    pager.setCurrentItem(--position, true);
                }
                break;
            case R.id.next:
                position = pager.getCurrentItem();
                if (adapter != null && position < adapter.getCount() - 1) {
                    pager.setCurrentItem(++position, true);
                }
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.recordlist_container;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        query.v(R.id.title).text(R.string.action_history);
        query.v(R.id.back).visible().clicked(this);
        query.v(R.id.menu).visible().background(R.drawable.record_share).clicked(this);
        query.v(R.id.prev).clicked(this);
        query.v(R.id.next).clicked(this);
        pager = (ViewPager) view.findViewById(R.id.pager);

        // The total is reset before it is fetched, so list pages do not show a stale value; -1
        // means unknown.
        RecordListFragment2.setTotalCalories(-1);
        query.task(new TotalCountTask(this));

        setupPager();
    }

    private void setupPager() {
        String login = MyApplication.getInstance().getLoginTime();
        if (login != null) {
            long loginTime = Long.valueOf(login);
            //当前日期
            long current = System.currentTimeMillis();
            // A login time in the future is clamped to now, which keeps the week count at least 1.
            if (current < loginTime) {
                loginTime = current;
            }
            // The page count is the number of full weeks elapsed plus 1. For a login 10 days ago,
            // 10 / 7 gives 1, so rangeCount is 2. The week length in milliseconds still fits in an
            // int.
            int rangeCount = (int) ((current - loginTime) / (24 * 60 * 60 * 1000 * 7)) + 1;
            // If stepping back rangeCount whole weeks from now lands on the same calendar day as
            // the login, one more page is added.
            if (DateUtil.isSameDay(current - (rangeCount) * (7L * 24 * 60 * 60 * 1000), loginTime)) {
                rangeCount++;
            }
            SparseArray<Long> startTimes = new SparseArray<Long>(rangeCount);
            for (int i = 0; i < rangeCount; i++) {
                // Key 0 holds the oldest start and key rangeCount-1 holds now. With 3 pages, keys
                // 2, 1 and 0 get now, now minus 7 days and now minus 14 days.
                startTimes.append(rangeCount - 1 - i, current - i * 7L * 24 * 60 * 60 * 1000);
            }
            adapter = new DateRangePagerAdapter(context,
                    getChildFragmentManager(), startTimes, loginTime);
            pager.setAdapter(adapter);
            // The pager opens on the most recent week.
            pager.setCurrentItem(rangeCount - 1);
        }
    }

    @Override
    protected String getPageName() {
        return "RecordHistoryFragment";
    }


}

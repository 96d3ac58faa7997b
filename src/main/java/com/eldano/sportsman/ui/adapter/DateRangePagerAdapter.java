/*
 * Pages through consecutive date ranges, one RecordListFragment2 per range, built from a
 * position-indexed map of end timestamps. getItem and getPageTitle derive the same start for each
 * page: six days before its end, except page 0, which starts at firstStart. The last page is
 * flagged recent and titled as the last seven days. setPrimaryItem records the fragment the pager
 * is showing so callers can reach it through getCurrentFragment.
 */
package com.eldano.sportsman.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.format.DateUtils;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.eldano.sportsman.R;
import com.eldano.sportsman.ui.fragment.RecordListFragment2;
import com.eldano.sportsman.util.DateUtil;

public class DateRangePagerAdapter extends FragmentPagerAdapter {

    private Context context;

    /**
     * Keys are page positions and values are boxed Long end times in milliseconds; getCount uses
     * size, so keys must run from 0 with no gaps, since a missing key unboxes null and throws.
     */
    private SparseArray timestamps;

    /**
     * Start of page 0, which need not lie six days before that page's end.
     */
    private long firstStart;

    private Fragment currentFragment;

    public DateRangePagerAdapter(Context context, FragmentManager fm, SparseArray timestamps, long firstStart) {
        super(fm);
        this.timestamps = timestamps;
        this.firstStart = firstStart;
        this.context = context;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The pager calls this when the visible page settles, so currentFragment follows the shown
        // page; it stays null until the first call.
        super.setPrimaryItem(container, position, object);
        currentFragment = (Fragment) object;
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    @Override
    public Fragment getItem(int position) {
        long end = (Long) timestamps.get(position);
        // each page spans six days before its end time
        long start = end - 518400000L;
        if (position == 0) {
            start = firstStart;
        }
        Bundle args = new Bundle();
        args.putLong("end", end);
        args.putLong("start", start);
        // Passing the title keeps the fragment's date text identical to the tab label.
        args.putString("date", getPageTitle(position).toString());
        // Only the last page gets the recent key; other pages carry no such key at all.
        if (position == getCount() - 1) {
            args.putBoolean("recent", true);
        }
        return Fragment.instantiate(context, RecordListFragment2.class.getName(), args);
    }

    @Override
    public int getCount() {
        return timestamps.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String result = "";
        // Checked before position 0, so with a single page the seven-day label wins over a range
        // from firstStart.
        if (position == getCount() - 1) {
            result = context.getApplicationContext().getResources().getString(R.string.last_seven_days);
        } else if (position == 0) {
            long time = (Long) timestamps.get(position);
            // When page 0 starts and ends on the same day, one date is shown instead of a range.
            if (DateUtil.isSameDay(time, firstStart)) {
                result = DateUtil.formatTime(time, "yyyy年MM月dd日");
            } else {
                result = DateUtils.formatDateRange(context, firstStart, time, DateUtils.FORMAT_SHOW_DATE);
            }
        } else {
            long end = (Long) timestamps.get(position);
            long start = end - 518400000L;
            result = DateUtils.formatDateRange(context, start, end, DateUtils.FORMAT_SHOW_DATE);
        }
        return result;
    }

}

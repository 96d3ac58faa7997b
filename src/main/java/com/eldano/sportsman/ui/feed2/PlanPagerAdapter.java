/*
 * Builds each pager page by instantiating the fragment class whose name is stored at that position
 * in fragmentClasses, adding a "userid" argument when a user id has been set. Page types come from
 * the int array given at construction, and every page title is null.
 */
package com.eldano.sportsman.ui.feed2;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.eldano.sportsman.ui.detail.base.FeedPagerAdapter;
import com.eldano.sportsman.widget.pagerindicator.IndicatorTitleProvider;

public class PlanPagerAdapter extends FeedPagerAdapter implements IndicatorTitleProvider {
    private String userId;
    private int[] tabTypes;

    /**
     * types is indexed by page position in getPageType, so it needs one entry per page; the base
     * constructor gets null as its fourth argument.
     */
    public PlanPagerAdapter(FragmentManager fm, SparseArray fragmentClasses, Context context, int[] types) {
        super(fm, fragmentClasses, context, null);
        tabTypes = types;
    }

    /**
     * Only fragments created by later getItem calls see this value.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return null;
    }

    @Override
    public Fragment getItem(int position) {
        if (userId == null) {
            // Values in fragmentClasses are cast to String and used as class names.
            return Fragment.instantiate(context, (String) fragmentClasses.get(position));
        } else {
            Bundle args = new Bundle();
            args.putString("userid", userId);
            return Fragment.instantiate(context, (String) fragmentClasses.get(position), args);
        }
    }

    @Override
    public int getPageType(int position) {
        // Throws ArrayIndexOutOfBoundsException for a position past the end of tabTypes.
        return tabTypes[position];
    }
}

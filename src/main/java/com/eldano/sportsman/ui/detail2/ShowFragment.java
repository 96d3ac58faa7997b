/*
 * Hosts the feed tabs in a ViewPager under a header with camera and search buttons, and shows a
 * guide popup until the user has seen it. isSpecialSource chooses the tab set: either a single
 * recommendation tab with the indicator hidden, or recommendation and follow tabs wired to a
 * TabPageIndicator whose reselect refreshes the current tab through Refreshable. guideState comes
 * from the app preferences under the page name; the popup shows while it is 0 or less, and tapping
 * the popup or the camera button stores 1 and dismisses it. Setup runs only while rootView is
 * null.
 */
package com.eldano.sportsman.ui.detail2;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.cocosw.query.CocoQuery;
import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.R;
import com.eldano.sportsman.ui.BaseFragment;
import com.eldano.sportsman.ui.activity.CameraActivity;
import com.eldano.sportsman.ui.activity.ContainerActivity;
import com.eldano.sportsman.ui.activity.LoginActivity2;
import com.eldano.sportsman.ui.detail.base.FeedPagerAdapter;
import com.eldano.sportsman.ui.discover.DiscoverFragment;
import com.eldano.sportsman.ui.discover.SearchFragment;
import com.eldano.sportsman.util.DisplayUtils;
import com.eldano.sportsman.util.Logger;
import com.eldano.sportsman.widget.pagerindicator.TabPageIndicator;

public final class ShowFragment extends BaseFragment {

    private FragmentManager fragmentManager;

    private ViewPager viewPager;
    /**
     * Package-private so TabReselectListener and GuideDismissListener can read and change these
     * fields.
     */
    FeedPagerAdapter tabAdapter;
    PopupWindow guidePopup;
    int guideState;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_show;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Each step is caught separately, so a failed inflate still reaches initViews and a
        // failure there still returns the view.
        if (rootView == null) {
            try {
                // Wrapping the inflater applies R.style.NormalTextTheme to this layout only.
                LayoutInflater themedInflater = inflater.cloneInContext(new ContextThemeWrapper(
                        getActivity(), R.style.NormalTextTheme));
                rootView = themedInflater.inflate(getLayoutId(), container, false);
                query = new CocoQuery(getActivity(), rootView);
            } catch (Exception e) {
                Logger.reportError(e);
            }
            try {
                initViews(rootView, savedInstanceState);
            } catch (Exception e) {
                Logger.reportError(e);
            }
        }
        return rootView;
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        query.v(R.id.camera).image(R.drawable.icon_camera).clicked(this);
        query.v(R.id.search).visible().clicked(this);

        fragmentManager = this.getChildFragmentManager();
        viewPager = (ViewPager) rootView.findViewById(R.id.discover_pager);
        // Only DiscoverFragment is paged here, so the indicator is hidden and the title is shown
        // instead.
        if (MyApplication.getInstance().isSpecialSource()) {
            query.v(R.id.title).text(R.string.recommendations);
            SparseArray<String> args = new SparseArray<String>(1);
            args.append(0, DiscoverFragment.class.getName());
            String[] indicators = new String[] {
                    getString(R.string.tab_recommendation)
            };
            tabAdapter = new FeedPagerAdapter(fragmentManager, args,
                    context, indicators);
            viewPager.setAdapter(tabAdapter);
            TabPageIndicator indicator = (TabPageIndicator) this.rootView
                    .findViewById(R.id.indicator);
            indicator.setVisibility(View.GONE);
        } else {
            query.v(R.id.title).text(R.string.recommendations).gone();
            SparseArray<String> args = new SparseArray<String>(2);
            args.append(0, DiscoverFragment.class.getName());
            // Page 1 is FollowFragment; onResume moves to it when the activity intent has a share
            // extra.
            args.append(1, FollowFragment.class.getName());
            String[] indicators = new String[] {
                    getString(R.string.tab_recommendation), getString(R.string.tab_follow)
            };
            tabAdapter = new FeedPagerAdapter(fragmentManager, args, context, indicators);
            viewPager.setAdapter(tabAdapter);
            TabPageIndicator indicator = (TabPageIndicator) this.rootView
                    .findViewById(R.id.indicator);
            indicator.setViewPager(viewPager);
            indicator.setOnTabReselectedListener(new TabReselectListener(this));
        }
        // With no stored value the state is 0, so the guide shows on first use.
        guideState = MyApplication.getInstance().getAppPrefs().getInt(getPageName(), 0);
        // A popup needs the window token, which the root view has only once it is attached.
        rootView.post(this::showGuidePopup);
    }

    private void showGuidePopup() {
        // Nothing is shown once a positive state is stored, or when there is no view. A popup that
        // is already up is dismissed rather than shown again.
        if (guideState <= 0 && rootView != null) {

            if (guidePopup != null) {
                guidePopup.dismiss();
                guidePopup = null;
            } else {
                View b = new View(context);
                // Sizes are in dp and converted to pixels: a 142 by 55 dp popup placed 5 dp from
                // the left and 60 dp from the top of the window.
                int width2 = DisplayUtils.dpToPx(context, 142.0F);
                int height2 = DisplayUtils.dpToPx(context, 55.0F);
                // false makes the popup non-focusable, so the page keeps focus.
                guidePopup = new PopupWindow(b, width2, height2, false);
                b.setBackgroundResource(R.drawable.bg_guide_tips_recommend);
                guidePopup.showAtLocation(rootView, Gravity.LEFT | Gravity.TOP,
                        DisplayUtils.dpToPx(context, 5.0F),
                        DisplayUtils.dpToPx(context, 60.0F));
                b.setOnClickListener(new GuideDismissListener(this));
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The popup is dismissed with the view so that it does not outlive its window.
        if (guidePopup != null) {
            guidePopup.dismiss();
            guidePopup = null;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            if (intent.hasExtra("share")) {
                viewPager.setCurrentItem(1);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        tabAdapter = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.camera:
                // A camera tap also counts as having seen the guide, in the same way as
                // GuideDismissListener.
                if (guideState == 0) {
                    MyApplication.getInstance().getAppPrefs().edit()
                            .putInt(getPageName(), 1).commit();
                    if (guidePopup != null) {
                        guidePopup.dismiss();
                        guidePopup = null;
                    }
                }
                // The special source sends the camera button to LoginActivity2 with a slide-up
                // animation instead of opening CameraActivity.
                if (MyApplication.getInstance().isSpecialSource()) {
                    Intent intent = new Intent(context.getApplicationContext(),
                            LoginActivity2.class);
                    context.startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_up_in, R.anim.fake_anim);
                } else {
                    Intent intent = new Intent(context.getApplicationContext(),
                            CameraActivity.class);
                    context.startActivity(intent);
                }
                break;
            case R.id.search: {
                Intent intent = new Intent(context.getApplicationContext(),
                        ContainerActivity.class);
                // The class name in the fragmentname extra tells ContainerActivity which fragment
                // to host.
                intent.putExtra("fragmentname", SearchFragment.class.getName());
                context.startActivity(intent);
                break;
            }

            default:
                break;
        }
    }

    @Override
    protected String getPageName() {
        return "ShowFragment";
    }

}

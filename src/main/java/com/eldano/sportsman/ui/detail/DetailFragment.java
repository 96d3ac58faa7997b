/*
 * initViews reads the user id from the arguments and wires the back, fans, following and follow
 * controls to onClick. It builds a three-tab pager of picture, sport and tag fragments for that id
 * and starts UserLoadTask. bindUser fills the header from a loaded GetUserBack. Pull-to-refresh
 * reruns UserLoadTask and refreshes the current tab too when that tab listens for refresh. The
 * follow button runs UserFollowTask, which reloads the user on success.
 */
package com.eldano.sportsman.ui.detail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.R;
import com.eldano.sportsman.network.OssClientBase;
import com.eldano.sportsman.network.user.GetUserBack;
import com.eldano.sportsman.ui.BaseFragment;
import com.eldano.sportsman.ui.activity.ContainerActivity;
import com.eldano.sportsman.ui.feed2.PlanPagerAdapter;
import com.eldano.sportsman.util.image.ImageLoader;
import com.eldano.sportsman.widget.pagerindicator.TabPageIndicator;

/**
 * Another user's profile (argument "id"): MeFragment's header and tabs for that user, loaded by
 * UserLoadTask, with a follow button.
 */
public class DetailFragment extends BaseFragment implements OnRefreshListener {

    SwipeRefreshLayout refreshLayout;
    String userId;
    /**
     * Null until bindUser first runs; until then onClick ignores the follow button.
     */
    GetUserBack user;
    private PlanPagerAdapter pagerAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_detail;
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        userId = getArguments().getString("id");
        query.v(R.id.btnBack).visible().clicked(this);
        query.v(R.id.fans_block).clicked(this);
        query.v(R.id.focus_block).clicked(this);
        query.v(R.id.tv_follow_user).clicked(this);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh);
        refreshLayout.setOnRefreshListener(this);

        // Tab position maps to a fragment class name; the positions must line up with the
        // drawables array below, so index 1 is both the sport list and its icon.
        SparseArray<String> classes = new SparseArray<String>(3);
        classes.append(0, PictureFragment.class.getName());
        classes.append(1, SportListFragment.class.getName());
        classes.append(2, UserTagFragment.class.getName());
        int[] drawables = {R.drawable.tab_icon_picture, R.drawable.tab_icon_sport, R.drawable.tab_icon_tag};
        pagerAdapter = new PlanPagerAdapter(getChildFragmentManager(), classes, context, drawables);
        pagerAdapter.setUserId(userId);
        ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        // With three tabs, a limit of 2 keeps both other tabs alive beside the one in view, so
        // swiping does not recreate them.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        ((TabPageIndicator) rootView.findViewById(R.id.indicator)).setViewPager(viewPager);

        query.task(new UserLoadTask(this, userId));
    }

    /** Binds the header as MeFragment does, and the follow button from the relation ("0" = not followed). */
    void bindUser(GetUserBack user) {
        this.user = user;
        query.v(R.id.penz_name).text(user.name);
        query.v(R.id.penz_info).text(user.description);
        query.v(R.id.attention_pnl_fans_count).text(user.fansCount);
        query.v(R.id.fans).text(user.likesCount);
        query.v(R.id.focus_count).text(user.followingCount);
        query.v(R.id.attention_pnl_wawa_count).text(user.feedsCount);
        // Any gender other than "0" shows the female icon, including an empty or null value.
        query.v(R.id.gender).image("0".equals(user.gender) ? R.drawable.gender_male : R.drawable.gender_female);
        ImageLoader.getInstance().displayImage(
                OssClientBase.ossHttpUrlWithSuffix(user.avatar, "@!300x300", "avatars"),
                (ImageView) query.v(R.id.avatar).getView(),
                MyApplication.getInstance().getAppHelper().getDisplayOptions(1));
        // On the signed-in user's own profile the button is hidden. Otherwise it is shown and
        // re-enabled, which also ends the disabled state set in onClick for a follow.
        if (MyApplication.getInstance().isUserId(user.userId)) {
            query.v(R.id.tv_follow_user).gone();
        } else {
            query.v(R.id.tv_follow_user).visible().enabled(true)
                    .text("0".equals(user.relation) ? R.string.action_follow : R.string.action_unfollow);
        }
    }

    @Override
    public void onClick(View v) {
        // Built up front for the two list cases; the back and follow cases ignore it.
        Intent intent = new Intent(context.getApplicationContext(), ContainerActivity.class);
        switch (v.getId()) {
            case R.id.btnBack:
                // Finishes the hosting activity, not only the fragment.
                getActivity().finish();
                break;
            case R.id.fans_block:
                // ContainerActivity is told by class name which fragment to show, and gets this
                // profile's id with it.
                intent.putExtra("fragmentname", FanListFragment.class.getName());
                intent.putExtra("id", userId);
                context.startActivity(intent);
                break;
            case R.id.focus_block:
                intent.putExtra("fragmentname", FollowListFragment.class.getName());
                intent.putExtra("id", userId);
                context.startActivity(intent);
                break;
            case R.id.tv_follow_user:
                if (user != null) {
                    // Disabled until the request ends, so a second tap cannot send a second
                    // request; the flag is true, meaning follow, when relation is "0".
                    v.setEnabled(false);
                    query.task(new UserFollowTask(this, "0".equals(user.relation)));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        query.task(new UserLoadTask(this, userId));
        // Only the tab in view is refreshed; the others keep their content.
        if (pagerAdapter.getCurrentFragment() instanceof OnRefreshListener) {
            ((OnRefreshListener) pagerAdapter.getCurrentFragment()).onRefresh();
        }
    }

    @Override
    protected String getPageName() {
        return "DetailFragment";
    }
}

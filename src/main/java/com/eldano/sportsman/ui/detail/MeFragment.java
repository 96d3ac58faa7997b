/*
 * Builds the logged-in user's profile screen: a header with counts, gender, role badge and avatar;
 * a title overlay that fades in with scrolling; a message badge; and a three-tab ViewPager. On
 * resume it binds SyncService through MeServiceConnection, which stores serviceMessenger here.
 * Pull-to-refresh sends request 0 with replyMessenger, and MeMessageHandler stops the spinner and
 * calls bindUser when the reply carries user data. bindUser ends in loadAvatar, which sets the
 * avatar and starts the blurred backdrop load when the URL is new. Refreshes are also forwarded to
 * the current tab when it implements OnRefreshListener.
 */
package com.eldano.sportsman.ui.detail;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cocosw.query.CocoQuery;
import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.R;
import com.eldano.sportsman.data.ThreadsContract;
import com.eldano.sportsman.network.OssClientBase;
import com.eldano.sportsman.network.user.GetUserBack;
import com.eldano.sportsman.service.SyncService;
import com.eldano.sportsman.ui.BaseFragment;
import com.eldano.sportsman.ui.activity.ContainerActivity;
import com.eldano.sportsman.ui.activity.LoginActivity2;
import com.eldano.sportsman.ui.feed2.PlanPagerAdapter;
import com.eldano.sportsman.ui.invite.MyInfoFragment;
import com.eldano.sportsman.ui.invite.SettingFragment;
import com.eldano.sportsman.ui.message.ThreadListFragment;
import com.eldano.sportsman.util.CursorUtils;
import com.eldano.sportsman.util.DisplayUtils;
import com.eldano.sportsman.util.Logger;
import com.eldano.sportsman.util.image.ImageLoader;
import com.eldano.sportsman.widget.MyLinearScrollView;
import com.eldano.sportsman.widget.overlay.AlphaOverlay;
import com.eldano.sportsman.widget.pagerindicator.TabPageIndicator;

public class MeFragment extends BaseFragment implements OnRefreshListener {

    /**
     * Package-private so MeScrollCallback can read its scroll position.
     */
    MyLinearScrollView scrollView;

    private View overlayView;

    private AlphaOverlay alphaOverlay;

    /**
     * Last clamped header offset, between -maxScroll and 0. applyScroll uses it to skip repeated
     * values.
     */
    private int scrollY;

    /**
     * 180dp in pixels, set in initViews. It bounds the offset and scales the overlay fade.
     */
    private int maxScroll;

    /**
     * Passed as replyTo on every sync request, so SyncService answers into MeMessageHandler on the
     * looper of the thread that builds this fragment.
     */
    Messenger replyMessenger = new Messenger(new MeMessageHandler(this));

    /**
     * Set by MeServiceConnection on connect and cleared on disconnect. While it is null, onRefresh
     * cannot reach the service and only stops the spinner.
     */
    Messenger serviceMessenger;

    SwipeRefreshLayout swipeRefresh;

    /**
     * Avatar name whose backdrop load was last started. It is reset to null in initViews, so the
     * first loadAvatar call always starts a backdrop load.
     */
    private String avatarUrl;

    private View headerView;

    private PlanPagerAdapter pagerAdapter;

    private ViewPager viewPager;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_me2;
    }

    @Override
    public void onPause() {
        // Unbinding pairs with the bind in onResume. A failure, such as unbinding a connection
        // that was never bound, is only logged.
        super.onPause();
        try {
            context.unbindService(connection);
        } catch (Exception e) {
            Logger.reportError(e);
        }

    }

    private ServiceConnection connection = new MeServiceConnection(this);

    @Override
    public void onResume() {
        super.onResume();

        try {
            Intent service = new Intent(context, SyncService.class);
            // BIND_AUTO_CREATE starts SyncService if needed. Once connected, MeServiceConnection
            // sends the initial sync request.
            context.bindService(service, connection, Context.BIND_AUTO_CREATE);

            // Resuming also refreshes the visible tab.
            if (pagerAdapter != null
                    && pagerAdapter.getCurrentFragment() instanceof OnRefreshListener) {
                ((OnRefreshListener) pagerAdapter.getCurrentFragment())
                        .onRefresh();
            }
        } catch (Exception e) {
            Logger.reportError(e);
        }

        // Called outside the try, so the badge is still updated when binding fails.
        updateMessageBadge();
    }

    /**
     * Shows the badge when any thread row has message_count above zero. Only the existence of a
     * first row matters, so just _id is projected. A null cursor or an empty result hides the
     * badge.
     */
    private void updateMessageBadge() {
        try {
            Uri uri = ThreadsContract.CONTENT_URI;
            Cursor cursor = context.getContentResolver().query(
                    uri,
                    new String[]{"_id"},
                    "message_count>0",
                    null,
                    null);

            if (cursor != null && cursor.moveToFirst()) {
                query.v(R.id.badge).visible();
            } else {
                query.v(R.id.badge).gone();
            }
            CursorUtils.closeCursor(cursor);
        } catch (Exception e) {
            Logger.reportError(e);
        }
    }

    // Fades the title overlay in as the header is scrolled out of view
    void applyScroll(int trans, boolean dismiss) {
        // Clamps the offset to the range -maxScroll to 0. With maxScroll 540 px, -700 becomes -540
        // and 30 becomes 0.
        trans = Math.min(Math.max(trans, -maxScroll), 0);
        int oldScroll = scrollY;
        scrollY = trans;
        // Work is skipped only when the clamped offset is unchanged and dismiss is false.
        if (!(oldScroll == trans & !dismiss)) {

            // Scroll distance relative to maxScroll minus the overlay height. With maxScroll 540
            // and an overlay 90 px high, trans -270 gives 270/450 = 0.6, where the fade starts,
            // and -540 gives 1.2.
            float fraction = (float) (-trans) / (maxScroll - overlayView.getHeight());

            // From 0.6 to 1 the alpha is 255 times the fraction, so 0.8 gives 204. Below 0.6 the
            // overlay is transparent and the center title is cleared.
            if (fraction >= 0.6f) {
                // Above 1 the alpha is capped at 255. Beyond 1.2 the center title shows the
                // pull_to_refresh string; otherwise it is cleared.
                if (fraction > 1f) {

                    if (fraction > 1.2f) {
                        query.v(R.id.my_center).text(R.string.pull_to_refresh);
                    } else {
                        query.v(R.id.my_center).text("");
                    }

                    fraction = 1f;
                }
                alphaOverlay.setOverlayAlpha((int) (255 * fraction));
            } else {
                alphaOverlay.setOverlayAlpha(0);
                query.v(R.id.my_center).text("");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root view is inflated once and reused when the view is recreated, so initViews runs
        // only for the first inflation.
        if (rootView == null) {
            try {
                // Inflating through a ContextThemeWrapper makes the layout resolve its attributes
                // against R.style.MyTheme.
                Context themedContext = new ContextThemeWrapper(getActivity(),
                        R.style.MyTheme);
                LayoutInflater themedInflater = inflater
                        .cloneInContext(themedContext);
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

        headerView = rootView.findViewById(R.id.user_info);

        maxScroll = DisplayUtils.dpToPx(context, 180f);

        overlayView = query.v(R.id.overlay).getView();

        scrollView = (MyLinearScrollView) query.v(R.id.scroll_view).getView();

        alphaOverlay = new AlphaOverlay(overlayView,
                new ColorDrawable(this.getResources().getColor(
                        R.color.gray_line_transparent)));

        alphaOverlay.setOverlayAlpha(0);

        scrollView.setRangeOffset(DisplayUtils.dpToPx(context, 45f));

        // MeScrollCallback calls applyScroll with the negated scroll position on each scroll.
        scrollView.setOnScrollListener(new MeScrollCallback(this));

        // Cleared so the first avatar load always starts the backdrop blur.
        avatarUrl = null;

        swipeRefresh = (SwipeRefreshLayout) rootView
                .findViewById(R.id.swipe_refresh);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeResources(R.color.red1, R.color.blue1,
                R.color.green1, R.color.yellow1);

        query.v(R.id.setting).visible().clicked(this);
        query.v(R.id.msg).clicked(this);

        // In special-source mode the stats lines are hidden, the login view gets its label, tag
        // and click handler, and the default avatar is loaded. Otherwise login is hidden, the
        // info, follow and fan blocks become clickable, and cached user info is bound if present.
        if (MyApplication.getInstance().isSpecialSource()) {
            query.v(R.id.last_line).gone();
            query.v(R.id.first_line).gone();
            query.v(R.id.login).text("\u7acb\u5373\u767b\u5f55")
                    .tag("login").clicked(this);

            loadAvatar("default_avatar.jpg");
        } else {
            query.v(R.id.login).gone();
            query.v(R.id.info_block_all).clicked(this);
            query.v(R.id.focus_block).clicked(this);
            query.v(R.id.fans_block).clicked(this);
            GetUserBack userInfo = MyApplication.getInstance()
                    .getUserInfo();
            if (userInfo != null) {
                bindUser(userInfo);
            }
        }

        FragmentManager fragmentManager = this.getChildFragmentManager();

        viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        // Tab positions 0, 1 and 2 hold the picture, sport and tag fragment class names. They go
        // to PlanPagerAdapter along with the icons in drawables, in the same order.
        SparseArray<String> classes = new SparseArray<String>(3);
        classes.append(0, PictureFragment.class.getName());
        classes.append(1, SportListFragment.class.getName());
        classes.append(2, UserTagFragment.class.getName());

        String userId = MyApplication.getInstance()
                .getLoginUserId();

        int drawables[] = {R.drawable.tab_icon_picture,
                R.drawable.tab_icon_sport, R.drawable.tab_icon_tag};

        pagerAdapter = new PlanPagerAdapter(fragmentManager, classes, context, drawables);
        pagerAdapter.setUserId(userId);
        // With three tabs, an offscreen limit of 2 keeps every tab alive from any position.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);

        TabPageIndicator indicator = (TabPageIndicator) this.rootView.findViewById(R.id.indicator);
        indicator.setViewPager(viewPager);
    }

    /**
     * Called with cached info from initViews and with sync results from MeMessageHandler. Gender
     * "0" shows male, and anything else, null included, shows female. Role 1 hides the badge, 2
     * shows ic_vip_fiton and any other value shows ic_vip_star.
     */
    void bindUser(GetUserBack user) {
        ImageView gender = (ImageView) headerView.findViewById(R.id.gender);
        TextView like = (TextView) headerView.findViewById(R.id.attention_pnl_fans_count);
        TextView eyes = (TextView) headerView.findViewById(R.id.fans);
        TextView name = (TextView) headerView.findViewById(R.id.penz_name);
        TextView shareCount = (TextView) headerView.findViewById(R.id.attention_pnl_wawa_count);
        TextView likeCount = (TextView) headerView.findViewById(R.id.focus_count);
        ImageView avatarRank = (ImageView) headerView.findViewById(R.id.avatar_rank);
        TextView desc = (TextView) headerView.findViewById(R.id.penz_info);

        like.setText(user.fansCount);
        eyes.setText(user.likesCount);
        likeCount.setText(user.followingCount);
        shareCount.setText(user.feedsCount);
        // An empty or null description clears the text, so no earlier user's text is left behind.
        if (!TextUtils.isEmpty(user.description)) {
            desc.setText(user.description);
        } else {
            desc.setText("");
        }
        name.setText(user.name);

        if ("0".equals(user.gender)) {
            gender.setImageResource(R.drawable.gender_male);
        } else {
            gender.setImageResource(R.drawable.gender_female);
        }

        if (1 == user.role) {
            avatarRank.setVisibility(View.GONE);
        } else {
            avatarRank.setVisibility(View.VISIBLE);
            if (2 == user.role) {
                avatarRank.setImageResource(R.drawable.ic_vip_fiton);
            } else {
                avatarRank.setImageResource(R.drawable.ic_vip_star);
            }

        }

        loadAvatar(user.avatar);

    }

    /**
     * Shows the 300x300 avatar from the "avatars" path on every call. The blurred backdrop load
     * starts only when the name differs from avatarUrl, so rebinding the same user after a sync
     * does not blur again.
     */
    private void loadAvatar(String avatar) {
        ImageView avatarView = (ImageView) headerView.findViewById(R.id.avatar);
        ImageView backdrop = (ImageView) headerView.findViewById(R.id.backdrop);
        ImageLoader.getInstance().displayImage(
                OssClientBase.ossHttpUrlWithSuffix(avatar, "@!300x300", "avatars"),
                avatarView,
                MyApplication.getInstance().getAppHelper().getDisplayOptions(1));
        if (this.avatarUrl == null
                || !this.avatarUrl.equals(avatar)) {
            this.avatarUrl = avatar;
            ImageLoader.getInstance().loadImage(OssClientBase.ossHttpUrlWithSuffix(avatar, "@!300x300", "avatars"), new AvatarLoadListener2(this, backdrop));
        }
    }

    @Override
    protected String getPageName() {
        return "MeFragment2";
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.setting:
                intent = new Intent(context.getApplicationContext(),
                        ContainerActivity.class);
                intent.putExtra("fragmentname",
                        SettingFragment.class.getName());
                context.startActivity(intent);
                break;
            case R.id.msg:
                intent = new Intent(context.getApplicationContext(),
                        ContainerActivity.class);
                intent.putExtra("fragmentname",
                        ThreadListFragment.class.getName());
                context.startActivity(intent);
                break;
            case R.id.login:
                intent = new Intent(context.getApplicationContext(), LoginActivity2.class);
                context.startActivity(intent);
                this.getActivity().overridePendingTransition(R.anim.no_change, R.anim.anim_out_right);
                break;
            case R.id.info_block_all:
                intent = new Intent(context.getApplicationContext(), ContainerActivity.class);
                intent.putExtra("fragmentname", MyInfoFragment.class.getName());
                context.startActivity(intent);
                break;
            case R.id.fans_block:
                intent = new Intent(context.getApplicationContext(), ContainerActivity.class);
                intent.putExtra("fragmentname", FanListFragment.class.getName());
                intent.putExtra("id", MyApplication.getInstance().getLoginUserId());
                context.startActivity(intent);
                break;
            case R.id.focus_block:
                intent = new Intent(context.getApplicationContext(), ContainerActivity.class);
                intent.putExtra("fragmentname", FollowListFragment.class.getName());
                intent.putExtra("id", MyApplication.getInstance().getLoginUserId());
                context.startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        try {

            if (serviceMessenger != null) {

                if (MyApplication.getInstance().isSpecialSource()) {
                    swipeRefresh.setRefreshing(false);
                } else {
                    Message message = new Message();
                    message.what = 0;
                    message.replyTo = replyMessenger;
                    serviceMessenger.send(message);
                }
            } else {
                swipeRefresh.setRefreshing(false);
            }
        } catch (RemoteException e) {
            Logger.reportError(e);
            swipeRefresh.setRefreshing(false);
        }


        // The visible tab is then refreshed as well, whichever branch ran above.
        if (pagerAdapter != null
                && pagerAdapter.getCurrentFragment() instanceof OnRefreshListener) {
            ((OnRefreshListener) pagerAdapter.getCurrentFragment())
                    .onRefresh();
        }
    }
}

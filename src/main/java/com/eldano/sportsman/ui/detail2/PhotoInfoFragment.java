/*
 * Shows one feed entry as a list header, with a list of users below it fed by UserListAdapter.
 * initViews builds the views and loads the entry with FeedLoadTask. If the application's
 * HandlerHolder already carries a FeedBack with the same id, the header is drawn from it at once
 * while the reload still runs. Pull-to-refresh reloads the entry, and scrolling to the end starts
 * a ListLoadTask, which first cancels any pending reload. Taps on header views all come back to
 * onClick, which routes them by view id and reads ids from view tags set in bindFeed and
 * bindLikes. Likes are toggled locally at once while the server call runs unawaited.
 */
package com.eldano.sportsman.ui.detail2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.R;
import com.eldano.sportsman.data.tag.PhotoTag;
import com.eldano.sportsman.network.ApiConnector;
import com.eldano.sportsman.network.HttpMethod;
import com.eldano.sportsman.network.OssClientBase;
import com.eldano.sportsman.network.feed.CommentInfo;
import com.eldano.sportsman.network.feed.FeedBack;
import com.eldano.sportsman.network.feed.LikeFeedRequest;
import com.eldano.sportsman.network.feed.LikeInfo;
import com.eldano.sportsman.network.feed.UnlikeFeedRequest;
import com.eldano.sportsman.ui.BaseFragment;
import com.eldano.sportsman.ui.activity.DetailActivity;
import com.eldano.sportsman.ui.activity.LoginActivity2;
import com.eldano.sportsman.ui.activity.OpenActivity;
import com.eldano.sportsman.ui.activity.UserInfoActivity;
import com.eldano.sportsman.ui.detail.DetailFragment;
import com.eldano.sportsman.ui.detail.base.UserListAdapter;
import com.eldano.sportsman.ui.dialog.ActionSheet;
import com.eldano.sportsman.util.DateUtil;
import com.eldano.sportsman.util.HandlerHolder;
import com.eldano.sportsman.util.Logger;
import com.eldano.sportsman.util.image.ImageLoader;
import com.eldano.sportsman.widget.LoadMoreListView;
import com.eldano.sportsman.widget.LoadMoreListener;
import com.eldano.sportsman.widget.image.ViewImageTarget;
import com.eldano.sportsman.widget.tag.TagPreviewView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class PhotoInfoFragment extends BaseFragment implements
        OnRefreshListener, LoadMoreListener {
    /**
     * Its header is headerView, and its rows come from likeAdapter.
     */
    LoadMoreListView listView;
    View headerView;
    EditText commentInput;
    FeedBack feedBack;
    UserListAdapter likeAdapter;
    /**
     * Both are reset to "0" in initViews and are package-visible for the load tasks.
     */
    String minId, maxId;
    /**
     * isLoadMoreDisabled reports this flag directly, and while it is true onLoadMore only closes
     * the footer.
     */
    boolean loadingMore;
    private LayoutInflater inflater;
    /**
     * Display options from the application helper, used for every avatar load in bindFeed and
     * bindLikes.
     */
    private com.nostra13.universalimageloader.core.DisplayImageOptions imageLoader;
    /**
     * The current entry reload. onLoadMore cancels and drops it before starting a user-list page.
     */
    private FeedLoadTask refreshTask;
    private ListLoadTask likeTask;
    private InputMethodManager inputMethodManager;
    SwipeRefreshLayout refreshLayout;
    /**
     * Taken from the HandlerHolder only when its payload matches the requested feed id, and
     * cleared in onDestroyView.
     */
    Handler handler4;

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        // sendComment uses this to hide the keyboard before posting.
        inputMethodManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        query.v(R.id.detail_title_txt).text(R.string.title_detail);
        query.v(R.id.menu_back).visible().clicked(this);
        query.v(R.id.btn_post).clicked(this);
        // The delete button is hidden but still wired to onClick.
        query.v(R.id.btn_delete).gone().clicked(this);

        commentInput = (EditText) view.findViewById(R.id.detail_comment_input);
        inflater = LayoutInflater.from(context);
        imageLoader = MyApplication.getInstance().getAppHelper()
                .getDisplayOptions(1);

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe);
        refreshLayout.setColorSchemeResources(R.color.orange,
                R.color.holo_blue_bright,
                R.color.holo_green_light,
                R.color.holo_red_light);
        minId = "0";
        maxId = "0";
        loadingMore = false;
        // Inflated without a parent and added before setAdapter, since older ListView versions
        // reject header views added after an adapter is set.
        headerView = inflater.inflate(R.layout.view_feed_item, null);

        listView = (LoadMoreListView) view.findViewById(android.R.id.list);
        listView.addHeaderView(headerView);
        // The adapter starts empty and is filled by ListLoadTask through likeAdapter.
        final List list = new ArrayList();
        likeAdapter = new UserListAdapter(context, list);
        listView.setAdapter(likeAdapter);
        listView.setOnItemClickListener(new FeedItemClickListener(this));
        listView.setOnLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);
        // Skipped when feedBack is already set, so the entry is loaded only when no feed is bound
        // yet. The arguments must carry the feed id under "feed".
        if (feedBack == null) {
            Bundle bundle = getArguments();
            final String feedId = bundle.getString("feed");
            HandlerHolder handlerHolder = MyApplication.getInstance().getHandlerHolder();
            // Fast path: a FeedBack left in the shared holder lets the header be drawn before the
            // network answers.
            if (handlerHolder != null && handlerHolder.payload != null
                    && handlerHolder.payload instanceof FeedBack) {
                try {
                    String key = ((FeedBack) handlerHolder.payload).feedId;
                    // Created ahead of the id check so both branches start the same reload, with a
                    // downloading dialog.
                    refreshTask = new FeedLoadTask(this, feedId);
                    // Example: holder payload id "42" and argument "42" draws the header
                    // immediately and keeps the handler. An argument of "43" only starts the
                    // reload.
                    if (key.equals(feedId)) {
                        handler4 = handlerHolder.handler;
                        feedBack = (FeedBack) handlerHolder.payload;

                        bindFeed(headerView, feedBack);
                        query.task(refreshTask.dialog(R.string.downloading));

                    } else {
                        query.task(refreshTask.dialog(R.string.downloading));
                    }
                } catch (Exception e) {
                    // Any failure on the fast path, such as a null payload id, falls back to a
                    // plain reload.
                    Logger.reportError(e);
                    refreshTask = new FeedLoadTask(this, feedId);
                    query.task(refreshTask.dialog(R.string.downloading));

                }
            } else {
                refreshTask = new FeedLoadTask(this, feedId);
                query.task(refreshTask.dialog(R.string.downloading));
            }
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_detail2;
    }

    @Override
    protected String getPageName() {
        return "PhotoInfoFragment";
    }

    /**
     * The request is sent with no latch and its result is not awaited.
     */
    private void cancelLike(String id) {
        ApiConnector connector = new ApiConnector();
        UnlikeFeedRequest request = new UnlikeFeedRequest("https://backend.example:443/v1", null, id);
        connector.setHeaders(request.getHeaders());

            // Unlike goes out as HTTP DELETE and like as POST to the URL each request builds from
            // the feed id.
            connector.newFetchTask(request.buildUrl(null), null, HttpMethod.HttpDelete, request.getResponse());

    }

    /**
     * The request is sent with no latch and its result is not awaited.
     */
    private void addLike(String id) {
        ApiConnector connector = new ApiConnector();
        LikeFeedRequest request = new LikeFeedRequest("https://backend.example:443/v1", null, id);
        connector.setHeaders(request.getHeaders());

            connector.newFetchTask(request.buildUrl(null), null, HttpMethod.HttpPost, request.getResponse());

    }

    private void showFeedMenu(String feedid) {
        ActionSheet as = new ActionSheet(context);
        // The entry's owner gets only a delete item, and the sheet closes on an outside touch.
        if (MyApplication.getInstance().getLoginUserId().equals(feedBack.userId)) {
            String con = getString(R.string.title_delete_dyn);
            as.build().setCanceledOnTouchOutside(true).addItem(con, new DeleteFeedListener(this, feedid))
                    .show();
        } else {
            // Other users get favorite and report, and this sheet does not close on an outside
            // touch.
            ActionSheet builder = as.build().setCanceledOnTouchOutside(false)
                    .addItem(getString(R.string.title_favorite_dyn), new FavoriteListener(this, feedid))
                    .addItem(getString(R.string.title_report_dyn), new ReportListener(this, feedid));

            // Unfollow is offered only when relation is anything other than "0".
            if (!"0".equals(feedBack.relation)) {
                builder.addItem(getString(R.string.title_unfollow_dyn), new UnfollowListener(this));
            }
            builder.show();

        }
    }

    private void showMoreMenu() {

        // Four share targets, each handled by its own listener bound to this fragment.
        new ActionSheet(context).build().setCanceledOnTouchOutside(true)
                .addItem(getString(R.string.action_sendtowx), new WeChatSessionShareListener(this))
                .addItem(getString(R.string.action_sendtowxm), new WeChatTimelineShareListener(this))
                .addItem(getString(R.string.action_sendtoweibo), new WeiboShareAction2(this))
                .addItem(getString(R.string.action_qq), new ShareToQqListener(this))
                .show();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_post:
                MyApplication app = MyApplication.getInstance();

                // In this source mode, posting opens the login screen with a slide-up animation
                // instead, and break leaves the switch without sending.
                if (app.isSpecialSource()) {
                    Intent intent = new Intent(context.getApplicationContext(), LoginActivity2.class);

                    context.startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.login_form_bottom_in, R.anim.login_form_bottom_out);

                    break;
                }

                // The text is trimmed, so blank input or a missing entry sends nothing. Empty
                // target user and name make it a top-level comment rather than a reply.
                String s = commentInput.getText().toString().trim();
                if (!TextUtils.isEmpty(s) && feedBack != null) {
                    sendComment(feedBack.feedId, s, "", "");
                }
                break;
            case R.id.menu_back:
                getActivity().finish();
                break;
            case R.id.menu_moreoption:
                showMoreMenu();
                break;
            case R.id.menu_options:
                // bindFeed stores the feed id as this view's tag.
                String feedid = (String) view.getTag();
                showFeedMenu(feedid);
                break;
            case R.id.tag_text_layout:
                PhotoTag tag = (PhotoTag) view.getTag();
                // Tag type 1 opens the tag page by label, type 2 opens a user page with the tag's
                // extra as user id, and any other type does nothing.
                if ((tag.getType() == 1)) {
                    Intent intent = new Intent(context.getApplicationContext(),
                            OpenActivity.class);
                    intent.putExtra("fragmentname", TagInfoFragment.class.getName());
                    intent.putExtra("name", tag.getLabel());
                    intent.putExtra("type", tag.getType());
                    context.startActivity(intent);

                }

                if ((tag.getType() == 2)) {
                    Intent intent = new Intent(context.getApplicationContext(),
                            UserInfoActivity.class);
                    intent.putExtra("fragmentname", DetailFragment.class.getName());
                    intent.putExtra("id", tag.getExtra());
                    context.startActivity(intent);
                }

                break;

            case R.id.fav:
                TagPreviewView previewView = (TagPreviewView) view;
                // Tapping the photo toggles the tag overlay.
                previewView.setShowtag(!previewView.isShowTag());
                break;
            case R.id.like_avatar_view:
                // bindLikes tags each liker's avatar with that user's id.
                final String userIdForLike = (String) view.getTag();
                final Intent mainIntentForLike = new Intent(
                        context.getApplicationContext(), UserInfoActivity.class);
                mainIntentForLike.putExtra("fragmentname", DetailFragment.class.getName());
                mainIntentForLike.putExtra("id", userIdForLike);
                context.startActivity(mainIntentForLike);
                break;
            case R.id.user_icon:
                // bindFeed tags the author avatar with the author's user id.
                final String userIDForFeed = (String) view.getTag();
                final Intent mainIntentForFeed = new Intent(
                        context.getApplicationContext(), UserInfoActivity.class);
                mainIntentForFeed.putExtra("fragmentname", DetailFragment.class.getName());
                mainIntentForFeed.putExtra("id", userIDForFeed);
                context.startActivity(mainIntentForFeed);
                break;
            case R.id.detail_likes_count:
                // The likes count view carries the feed id, which the likers page receives as
                // "id".
                String idForLike = (String) view.getTag();
                final Intent likesIntent = new Intent(
                        context.getApplicationContext(), DetailActivity.class);
                likesIntent.putExtra("fragmentname", PraiseListFragment.class.getName());
                likesIntent.putExtra("id", idForLike);
                context.startActivity(likesIntent);
                break;
            // Like toggling is optimistic. The request is fired without waiting, and the local
            // FeedBack, the icon and the avatar row update at once. Example: likesCount "12"
            // becomes "13" on liking and "11" on unliking.
            case R.id.feed_like_icon: {
                MyApplication app2 = MyApplication.getInstance();
                if (app2.isSpecialSource()) {
                    Intent intent = new Intent(context.getApplicationContext(), LoginActivity2.class);
                    context.startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.login_form_bottom_in, R.anim.login_form_bottom_out);
                    break;
                }

                String feedId = (String) view.getTag();
                TableRow likeArea = (TableRow) headerView.findViewById(R.id.detail_like_area);
                TextView likeCount = (TextView) headerView.findViewById(R.id.detail_likes_count);
                TableLayout likeLayout = (TableLayout) headerView.findViewById(R.id.detail_like_layout);
                ImageView likeView = (ImageView) view;
                String userId = MyApplication.getInstance().getLoginUserId();
                String userName = feedBack.avatar;
                if (feedBack.liked) {
                    cancelLike(feedId);
                    // Removal matches by LikeInfo equality against an entry built from the user id
                    // and feedBack.avatar.
                    feedBack.likes.remove(new LikeInfo(userId, userName));
                    feedBack.liked = false;
                    likeView.setImageResource(R.drawable.main_feed_unlike_icon);
                    int likes = Integer.parseInt(feedBack.getLikesCount()) - 1;
                    feedBack.likesCount = String.valueOf(likes);
                    bindLikes(feedBack.likes, likeArea, likeCount, likeLayout);
                } else {
                    addLike(feedId);
                    // Inserted at index 0 so the current user's avatar leads the row that
                    // bindLikes rebuilds.
                    feedBack.likes.add(0, new LikeInfo(userId, MyApplication.getInstance().getNickname()));
                    feedBack.liked = true;
                    likeView.setImageResource(R.drawable.main_feed_like_icon);
                    int likes = Integer.parseInt(feedBack.getLikesCount()) + 1;
                    feedBack.likesCount = String.valueOf(likes);
                    bindLikes(feedBack.likes, likeArea, likeCount, likeLayout);
                }
            }
            break;
            default:
                break;
        }
    }

    private void sendComment(String feedId, String edit, String targetUser, String targetName) {
        // The keyboard is hidden first, then PostCommentTask runs with a downloading dialog.
        inputMethodManager.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
        query.task(new PostCommentTask(this, edit, targetUser, targetName, feedId).dialog(R.string.downloading));
    }

    /**
     * "See content" is always offered. Delete appears when the viewer owns the entry or the
     * comment's id equals the viewer's id, and report appears only when the comment's id is not
     * the viewer's.
     */
    void showCommentMenu(CommentInfo comment) {
        ActionSheet as = new ActionSheet(context);
        as.build().setCanceledOnTouchOutside(true)
                .addItem(getString(R.string.title_see_content), new OpenDetailListener(this, comment));
        String uid = MyApplication.getInstance().getLoginUserId();
        if (uid.equals(feedBack.userId) || uid.equals(comment.getId())) {
            as.addItem(getString(R.string.title_delete_dyn), new DeleteCommentListener(this, comment));
        }
        if (!uid.equals(comment.getId())) {
            as.addItem(getString(R.string.title_report_dyn), new ReportCommentListener(this, comment));
        }

        as.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);

        // A result of -1 (Activity.RESULT_OK) for request code 7 carries a reply: target user,
        // feed id, text and target name, which are sent as a comment.
        if ((resultCode == -1) && (requestCode == 7)) {
            String touser = intent.getStringExtra("touser");
            String feedid = intent.getStringExtra("feedid");
            String content = intent.getStringExtra("edit");
            String touserName = intent.getStringExtra("name");

            sendComment(feedid, content, touser, touserName);
        }

    }

    /**
     * Fills the header from a FeedBack and routes every tap back to onClick. The feed id goes into
     * the tags of the options menu, like icon and likes count, and the author id into the avatar's
     * tag.
     */
    synchronized void bindFeed(View parent, FeedBack feedBack) {

        final String feedId = feedBack.feedId;

        ImageView avatar = (ImageView) parent.findViewById(R.id.user_icon);

        ImageView roleTxt = (ImageView) parent.findViewById(R.id.role_txt);
        TextView nameTxt = (TextView) parent.findViewById(R.id.name_txt);
        TextView updateTxt = (TextView) parent.findViewById(R.id.update_txt);
        TextView menuOptions = (TextView) parent.findViewById(R.id.menu_options);
        TagPreviewView fav = (TagPreviewView) parent.findViewById(R.id.fav);
        fav.setDrawingCacheEnabled(false);
        TextView contentTxt = (TextView) parent.findViewById(R.id.content_txt);

        ImageView likeUnlikeImage = (ImageView) parent.findViewById(R.id.feed_like_icon);

        TextView commentTxt = (TextView) parent.findViewById(R.id.comment_txt);
        ImageView moreOptions = (ImageView) parent.findViewById(R.id.menu_moreoption);
        TableRow likeAreaLayout = (TableRow) parent.findViewById(R.id.detail_like_area);
        TextView likesCountTxt = (TextView) parent.findViewById(R.id.detail_likes_count);
        TableLayout likeLayout = (TableLayout) parent.findViewById(R.id.detail_like_layout);

        nameTxt.setText(feedBack.name);
        // createdAt is parsed as a long and shown relative to the current time.
        updateTxt.setText(DateUtil.getRelativeTimeSpan(Long.valueOf(feedBack.createdAt),
                System.currentTimeMillis(), 16));
        // The comment label stays hidden, although it still gets the click listener below.
        commentTxt.setVisibility(View.GONE);

        if (feedBack.description == null || feedBack.description.length() == 0) {
            contentTxt.setVisibility(View.GONE);
        } else {
            contentTxt.setVisibility(View.VISIBLE);
            contentTxt.setText(feedBack.description);
        }
        likesCountTxt.setText(feedBack.getLikesCount());
        likesCountTxt.setTag(feedId);
        bindLikes(feedBack.likes, likeAreaLayout, likesCountTxt, likeLayout);

        fav.setTagOnclickListener(this);
        bindTags(fav, feedBack);
        menuOptions.setOnClickListener(this);
        menuOptions.setTag(feedId);

        // Role 1 shows no badge, role 2 the stadium badge, and any other role the remaining badge.
        if (1 == feedBack.role) {
            roleTxt.setVisibility(View.GONE);
        } else {
            roleTxt.setVisibility(View.VISIBLE);
            if (2 == feedBack.role) {
                roleTxt.setImageResource(R.drawable.stadium_authentication);
            } else {
                roleTxt.setImageResource(R.drawable.xl);
            }
        }

        likesCountTxt.setOnClickListener(this);

        commentTxt.setOnClickListener(this);
        if (feedBack.liked) {
            likeUnlikeImage.setImageResource(R.drawable.main_feed_like_icon);
        } else {
            likeUnlikeImage.setImageResource(R.drawable.main_feed_unlike_icon);
        }
        likeUnlikeImage.setTag(feedId);

        likeUnlikeImage.setOnClickListener(this);
        fav.setOnClickListener(this);

        moreOptions.setOnClickListener(this);

        avatar.setOnClickListener(this);
        avatar.setTag(feedBack.userId);
        // A null or empty avatar shows the default icon. Otherwise the 300x300 variant is loaded
        // from the "avatars" store.
        if (feedBack.avatar == null || feedBack.avatar.length() <= 0) {
            avatar.setImageResource(R.drawable.ic_default_avatar);
        } else {

            ImageLoader.getInstance().displayImage(OssClientBase.ossHttpUrlWithSuffix(feedBack.avatar, "@!300x300", "avatars"), avatar,
                    imageLoader);
        }

    }

    @Override
    public void onDestroy() {
        // References are dropped and the list footer released before the base class tears down.
        inflater = null;
        refreshTask = null;
        likeTask = null;
        feedBack = null;
        likeAdapter = null;
        imageLoader = null;
        listView.releaseFooter();
        super.onDestroy();
        // Clearing the shared holder keeps its payload and handler from being picked up by a later
        // PhotoInfoFragment for the same id.
        MyApplication.getInstance().setHandlerHolder(null);
    }

    /**
     * Gives the photo view its tag list, loads the photo from the "feeds" store into a
     * ViewImageTarget, and turns the tag overlay on for the first display.
     */
    protected void bindTags(TagPreviewView fav, FeedBack fb) {
        final String feedPic = fb.photo;

        fav.setTagInfos(fb.tags);

        ImageLoader.getInstance().displayImage(OssClientBase.ossHttpUrl(feedPic, "feeds"), new ViewImageTarget(fav, true),
                new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener());
        // for show tag when initview;

        fav.setShowtag(true);

    }

    /**
     * Rebuilds the liker avatar row from scratch, so it can be called again after a toggle. The
     * row's tag holds the full like count.
     */
    protected void bindLikes(List likes, TableRow likeArea, TextView likesCount, TableLayout likeLayout) {
        final int size = likes.size();
        int column = getAvatarColumns(context);
        likeArea.removeAllViews();
        likeArea.setTag(Integer.valueOf(size));

        // With no likes, both the avatar table and the count are hidden.
        if (size == 0) {
            likeLayout.setVisibility(View.GONE);
            likesCount.setVisibility(View.GONE);
        } else {
            likeLayout.setVisibility(View.VISIBLE);
            likesCount.setVisibility(View.VISIBLE);
            // Example: 7 columns and 10 likes shows 7 stretched avatars and the count. With 5
            // likes, 5 unstretched avatars show and the count is INVISIBLE, so it still keeps its
            // space.
            if (size > column) {
                likeLayout.setStretchAllColumns(true); // stretch all columns
                likesCount.setVisibility(View.VISIBLE);
            } else {
                likeLayout.setStretchAllColumns(false);
                likesCount.setVisibility(View.INVISIBLE);
            }
            Iterator iterator = likes.iterator();

            // The child count caps the loop, so at most one row of column avatars is added.
            while (((iterator.hasNext())) && (likeArea.getChildCount() < column)) {

                LikeInfo like = (LikeInfo) iterator.next();
                View likeView = inflater.inflate(R.layout.view_like_item, null);

                likeArea.addView(likeView);
                ImageView avartarView = (ImageView) likeView.findViewById(R.id.like_avatar_view);
                avartarView.setTag(like.getUserId());
                if (like.getAvatar() == null || like.getAvatar().length() == 0) {
                    avartarView.setImageResource(R.drawable.ic_default_avatar);

                } else {

                    // Liker avatars use the 150x150 variant with the same display options as the
                    // header.
                    ImageLoader.getInstance().displayImage(OssClientBase.ossHttpUrlWithSuffix(like.getAvatar(), "@!150x150", "avatars"), avartarView,
                            imageLoader);
                }
                avartarView.setOnClickListener(this);
            }

        }

    }

    /**
     * Screens with density below 2.0 fit 6 avatars and denser ones 7. Any failure reading the
     * metrics also gives 7.
     */
    private int getAvatarColumns(Context context) {
        try {
            if (context.getResources().getDisplayMetrics().density < 2.0F)
                return 6;
            else
                return 7;
        } catch (Exception localException) {
        }
        return 7;

    }

    @Override
    public void onLoadMore() {
        try {
            if (loadingMore || feedBack == null) {
                listView.finishLoadMore();
            } else {

                if (refreshTask != null) {
                    refreshTask.cancel();
                    refreshTask = null;
                }

                if (likeTask == null || !likeTask.isRunning()) {
                    likeTask = new ListLoadTask(this, feedBack.feedId);
                    query.task(likeTask);
                }
            }
        } catch (Exception e) {
            Logger.reportError(e);
        }

    }

    @Override
    public boolean isLoadMoreDisabled() {
        return loadingMore;
    }

    @Override
    public void onRefresh() {
        try {
            if (feedBack == null) {
                refreshLayout.setRefreshing(false);
            } else {
                final String feedId = feedBack.feedId;
                refreshTask = new FeedLoadTask(this, feedId);
                query.task(refreshTask);
            }
        } catch (Exception e) {
            Logger.reportError(e);
        }
    }

    @Override
    public void onDestroyView() {
        // Both are cleared with the view, while the data fields are kept until onDestroy.
        handler4 = null;
        inputMethodManager = null;

        super.onDestroyView();
    }
}

/*
 * Shows the main page of one topic tag. The page has a header card with cover, description, follow
 * button and a row of follower avatars, and two tabs hosted as child fragments in the child frame.
 * The tag name and type come from the arguments and feed the FeedListTask that loads page data,
 * both at startup and on pull-to-refresh. One onClick handles every clickable view: it tells them
 * apart by view id and reads what it needs from each view's tag, which bindTagCard and
 * bindAvatarRow set.
 */
package com.eldano.sportsman.ui.detail2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.R;
import com.eldano.sportsman.util.image.ImageLoader;
import com.eldano.sportsman.network.OssClientBase;
import com.eldano.sportsman.network.tag.TagDetail;
import com.eldano.sportsman.network.tag.TagItem;
import com.eldano.sportsman.ui.BaseFragment;
import com.eldano.sportsman.ui.activity.ContainerActivity;
import com.eldano.sportsman.ui.activity.LoginActivity2;
import com.eldano.sportsman.ui.activity.UserInfoActivity;
import com.eldano.sportsman.ui.detail.DetailFragment;
import com.eldano.sportsman.ui.dialog.ActionSheet;

import java.util.Iterator;
import java.util.List;

/**
 * 话题标签浏览主页
 */

public class TagInfoFragment extends BaseFragment implements OnRefreshListener {

	/**
	 * Also serves as the prefix of the child-fragment tags: TAG + 0 for the first tab and TAG + 1
	 * for the second.
	 */
	static final String TAG = TagInfoFragment.class.getSimpleName();

	private ToggleButton leftTab;
	private ToggleButton rightTab;
	private String tagName;
	private int tagType;
	private LayoutInflater inflater;
	TagDetail tagInfo;
	View headerView;
	SwipeRefreshLayout refreshLayout;
	private FeedListTask infoTask;

	FragmentManager fragmentManager;
	/**
	 * Index of the tab now shown, 0 or 1.
	 */
	private int currentTab;

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btnOK:
			getActivity().finish();
			break;
		case R.id.btnShare:
			TagDetail info = (TagDetail) v.getTag();
			showShareDialog(info);
			break;
		case R.id.tv_follow_user:
			// In this mode a follow tap opens the login screen and does not touch the follow
			// state.
			if (MyApplication.getInstance().isSpecialSource()) {
				intent = new Intent(context.getApplicationContext(),
						LoginActivity2.class);
				context.startActivity(intent);
				getActivity().overridePendingTransition(R.anim.slide_left_in,
						R.anim.slide_left_out);
				break;
			}

			TagDetail tagInfo = (TagDetail) v.getTag();
			// The button is disabled so repeated taps cannot queue more tasks. enabled in
			// TagDetail marks a followed tag, so a tap toggles the state.
			v.setEnabled(false);
			if (tagInfo.enabled) {
				unfollowTag(tagInfo.name);
			} else {
				followTag(tagInfo.name);
			}
			break;
		case R.id.tag_card:

			// The tag holds a user id, which is opened in UserInfoActivity with DetailFragment.
			String userId = (String) v.getTag();
			intent = new Intent(context.getApplicationContext(),
					UserInfoActivity.class);
			intent.putExtra("fragmentname",
					DetailFragment.class.getName());
			intent.putExtra("id", userId);
			context.startActivity(intent);
			break;
		case R.id.all_code:

			// bindAvatarRow set this tag to the tag name, so the name is what goes out as the "id"
			// extra that TagFollowsFragment reads.
			String tagId = (String) v.getTag();
			intent = new Intent(context.getApplicationContext(),
					ContainerActivity.class);
			intent.putExtra("fragmentname",
					TagFollowsFragment.class.getName());
			intent.putExtra("id", tagId);
			context.startActivity(intent);
			break;
		case R.id.tab_all:
			// The ToggleButtons themselves are not clickable; the surrounding tab views take the
			// click and set both check states here.
			leftTab.setChecked(true);
			rightTab.setChecked(false);
			// currentTab is assigned only after switchTab, because switchTab does nothing when the
			// target equals currentTab.
			switchTab(0, TagListFragment.class.getName());
			currentTab = 0;
			break;
		case R.id.tab_follows:
			leftTab.setChecked(false);
			rightTab.setChecked(true);
			switchTab(1, TagFeedFragment.class.getName());
			currentTab = 1;
			break;

		default:
			break;
		}
	}

	/**
	 * Each of the four sheet entries gets its own callback built from this fragment and the same
	 * TagDetail.
	 */
	private void showShareDialog(TagDetail tagInfo) {
		ActionSheet actionSheet = new ActionSheet(context);

		actionSheet
				.build()
				.setCanceledOnTouchOutside(true)
				.addItem(getString(R.string.action_share_wechat_session),
						new WechatFriendShareListener(this, tagInfo))
				.addItem(getString(R.string.action_share_wechat_moment),
						new WechatTimelineShareListener(this, tagInfo))
				.addItem(getString(R.string.action_share_weibo),
						new WeiboShareAction(this, tagInfo))
				.addItem(getString(R.string.action_share_qq), new QqShareAction(this, tagInfo))
				.show();
	}

	private void unfollowTag(String name) {
		query.task(new UnfollowTagTask(this, name));
	}

	private void followTag(String name) {
		query.task(new FollowTagTask(this, name));
	}

	/**
	 * Hides the current tab's fragment and shows the target's. The target is created with this
	 * fragment's arguments and added under TAG + tab only the first time, and later switches reuse
	 * it. Choosing the tab already shown does nothing.
	 */
	private void switchTab(int tab, String clz) {
		if (tab != currentTab) {
			FragmentTransaction ft = fragmentManager.beginTransaction();
			Fragment info = fragmentManager.findFragmentByTag(TAG + currentTab);
			Fragment checkedFrag = fragmentManager.findFragmentByTag(TAG + tab);
			ft.hide(info);
			if (checkedFrag == null) {
				checkedFrag = Fragment.instantiate(context, clz,
						getArguments());
				ft.add(R.id.child_frame, checkedFrag, TAG + tab);
			}
			ft.show(checkedFrag);
			ft.commit();
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_tag_info;
	}

	@Override
	protected void initViews(View rootView, Bundle savedInstanceState) {

		// The child fragment manager keeps the tab fragments inside this fragment.
		fragmentManager = getChildFragmentManager();
		inflater = LayoutInflater.from(context);

		query.v(R.id.btnOK).visible().clicked(this);
		tagName = getArguments().getString("name");
		tagType = getArguments().getInt("type");
		query.v(R.id.title).text(tagName);

		refreshLayout = (SwipeRefreshLayout) rootView
				.findViewById(R.id.swipe_container);

		refreshLayout.setColorSchemeResources(R.color.color_swiperefresh1,
				R.color.color_swiperefresh2, R.color.color_swiperefresh3,
				R.color.color_swiperefresh4);
		headerView = rootView.findViewById(R.id.header_card);
		refreshLayout.setOnRefreshListener(this);
		View all = rootView.findViewById(R.id.tab_all);
		View follows = rootView.findViewById(R.id.tab_follows);
		leftTab = (ToggleButton) rootView.findViewById(R.id.tab_title_all);
		rightTab = (ToggleButton) rootView.findViewById(R.id.tab_title_follows);
		rightTab.setClickable(false);
		leftTab.setClickable(false);
		all.setOnClickListener(this);
		follows.setOnClickListener(this);
		FragmentTransaction ft = fragmentManager.beginTransaction();
		// After a restore the first tab can still be in the child manager, so a new
		// TagListFragment is added only when none is found, which avoids a duplicate.
		Fragment firstTab = fragmentManager.findFragmentByTag(TAG + 0);
		if (firstTab == null) {
			firstTab = Fragment.instantiate(context,
					TagListFragment.class.getName(), getArguments());
			ft.add(R.id.child_frame, firstTab, TAG + 0);
		}
		ft.commit();
		leftTab.setChecked(true);
		currentTab = 0;
		// Page data for the first tab is requested as soon as the views exist.
		infoTask = new FeedListTask(this, tagName, tagType, currentTab);
		query.task(infoTask);
	}

	@Override
	public void onDestroy() {
		inflater = null;
		super.onDestroy();
		// The application's handler holder is cleared after super.onDestroy.
		MyApplication.getInstance().setHandlerHolder(null);
	}

	@Override
	public void onRefresh() {
		// A refresh requests the data again for whichever tab is current.
		infoTask = new FeedListTask(this, tagName, tagType, currentTab);
		query.task(infoTask);
	}

	/**
	 * Avatars per row depend on screen density: below 2 gives 4 and anything else 5, so 1.5 gives
	 * 4 and 3.0 gives 5. If the resources cannot be read, the result is 5.
	 */
	private int getColumnCount(Context context2) {
		try {
			if (context2.getResources().getDisplayMetrics().density < 2) {
				return 4;
			} else {
				return 5;
			}
		} catch (Exception e) {
			return 5;
		}
	}

	final void bindAvatarRow(View v, TagDetail info) {
		TableRow avatarRow = (TableRow) v.findViewById(R.id.avatar_row);
		TextView allTip = (TextView) v.findViewById(R.id.all_code);
		allTip.setText("" + info.count);
		allTip.setTag(info.name);
		int limit = getColumnCount(context);
		List<TagItem> items = info.items;
		// The "all" link shows only when there are more followers than fit. INVISIBLE rather than
		// GONE keeps its space in the layout. With limit 5 and 7 items, the link shows and 5
		// avatars are drawn. items must not be null.
		if (items.size() > limit) {
			allTip.setVisibility(View.VISIBLE);
			allTip.setOnClickListener(this);
		} else {
			allTip.setVisibility(View.INVISIBLE);
		}
		// The row is cleared first so that binding again does not stack a second set of avatars.
		avatarRow.removeAllViews();
		Iterator<TagItem> i = items.iterator();
		while (i.hasNext()) {
			int pos = avatarRow.getChildCount();
			if (pos < limit) {
				TagItem subInfo = i.next();
				// Inflating with the row as root attaches the new avatar as its last child, so
				// getChildAt(pos) returns it. The loop ends when pos reaches limit or the items
				// run out.
				inflater.inflate(R.layout.tag_avatar_layout, avatarRow);
				ImageView avatar = (ImageView) avatarRow.getChildAt(pos);
				// Each avatar carries the follower id for the click handler. With a missing or
				// empty label, the default drawable is used.
				avatar.setTag(subInfo.id);
				if (subInfo.label != null && subInfo.label.length() != 0) {
					ImageLoader.getInstance().displayImage(
							OssClientBase.ossHttpUrlWithSuffix(subInfo.label,
									"@!150x150", "avatars"),
							avatar, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener());
				} else {
					avatar.setImageResource(R.drawable.avatar_submit_friend);
				}
				avatar.setOnClickListener(this);
			} else {
				break;
			}
		}

	}

	public void bindTagCard(View rootView, TagDetail tagInfo) {
		ImageView cover = (ImageView) rootView.findViewById(R.id.tag_cover);
		Button followButton = (Button) rootView
				.findViewById(R.id.tv_follow_user);
		TextView desc = (TextView) rootView.findViewById(R.id.tag_desc);
		// A missing or empty description hides the text view entirely.
		if (tagInfo.description == null || tagInfo.description.length() == 0) {
			desc.setVisibility(View.GONE);
		} else {
			desc.setVisibility(View.VISIBLE);
			desc.setText(tagInfo.description);
		}
		// A followed tag gets an unfollow button in the dark style; otherwise the button offers
		// follow in the gold style.
		if (tagInfo.enabled) {
			followButton.setText(R.string.action_unfollow);
			followButton.setTextColor(getResources().getColor(
					R.color.color_all_code));
			followButton.setBackgroundResource(R.drawable.dark_button_selector);
		} else {
			followButton.setText(R.string.action_follow);
			followButton.setTextColor(getResources().getColor(
					R.color.GoldenRod1));
			followButton.setBackgroundResource(R.drawable.gold_button_selector);
		}
		// onClick reads this TagDetail back to decide between follow and unfollow.
		followButton.setTag(tagInfo);
		followButton.setOnClickListener(this);
		bindAvatarRow(rootView, tagInfo);
		// The cover is loaded by its key from the "feeds" bucket, and a placeholder is used when
		// there is no key.
		if (tagInfo.cover != null && tagInfo.cover.length() > 0) {
			ImageLoader.getInstance().displayImage(
					OssClientBase.ossHttpUrlWithSuffix(tagInfo.cover,
							"@!320x320", "feeds"), cover,
					new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener());
		} else {
			cover.setImageResource(R.drawable.pic_placeholder);
		}
		// The share button carries the TagDetail that onClick passes to showShareDialog.
		query.v(R.id.btnShare).tag(tagInfo).visible()
				.background(R.drawable.cell_item_selector).clicked(this);
	}

	@Override
	protected String getPageName() {
		return TagInfoFragment.class.getSimpleName();
	}
}

/*
 * Feeds a list view with one row per FeedBack: the photo with its tag overlay, the poster's
 * avatar, name and relative time, counts, and a capped row of liker avatars. Binding stores the
 * data each control needs in that view's tag, and the single onClick dispatches on view id and
 * reads those tags back. A like tap changes the local FeedBack first and sends a request whose
 * result is not awaited. Menu choices queue tasks through the query object, and those tasks report
 * success to the handler. The feeds list is shared with FeedHandler, which removes entries from
 * it, and tagStates remembers for each feed whether its tags are shown.
 */
package com.eldano.sportsman.ui.detail.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.cocosw.query.CocoQuery;
import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.R;
import com.eldano.sportsman.network.ApiConnector;
import com.eldano.sportsman.network.HttpMethod;
import com.eldano.sportsman.network.OssClientBase;
import com.eldano.sportsman.network.feed.FeedBack;
import com.eldano.sportsman.network.feed.LikeFeedRequest;
import com.eldano.sportsman.network.feed.LikeInfo;
import com.eldano.sportsman.network.feed.UnlikeFeedRequest;
import com.eldano.sportsman.ui.SafeBaseAdapter;
import com.eldano.sportsman.ui.activity.DetailActivity;
import com.eldano.sportsman.ui.activity.LoginActivity2;
import com.eldano.sportsman.ui.activity.OpenActivity;
import com.eldano.sportsman.ui.activity.UserInfoActivity;
import com.eldano.sportsman.ui.detail.DetailFragment;
import com.eldano.sportsman.ui.detail2.PhotoInfoFragment;
import com.eldano.sportsman.ui.detail2.PraiseListFragment;
import com.eldano.sportsman.ui.detail2.TagInfoFragment;
import com.eldano.sportsman.ui.dialog.ActionSheet;
import com.eldano.sportsman.util.DateUtil;
import com.eldano.sportsman.util.HandlerHolder;
import com.eldano.sportsman.util.Logger;
import com.eldano.sportsman.util.image.ImageLoader;
import com.eldano.sportsman.data.tag.PhotoTag;
import com.eldano.sportsman.widget.image.ViewImageTarget;
import com.eldano.sportsman.widget.tag.TagPreviewView;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

public class FeedAdapter extends SafeBaseAdapter implements View.OnClickListener {

	/**
	 * Maps a feed id to the Boolean last chosen by tapping that feed's preview; it is read only
	 * when a row is rebound to the same feed, and no entry means the tags are shown.
	 */
	protected ArrayMap tagStates;
	/**
	 * Holds the caller's list itself, not a copy, and is package-visible because FeedHandler
	 * removes deleted or reported feeds from it directly.
	 */
	List feeds;
	/**
	 * Despite the names, these are display options, not loaders: one set for feed photos and one
	 * for avatars, taken from the app helper once per adapter.
	 */
	protected DisplayImageOptions imageLoader;
	protected DisplayImageOptions avatarLoader;
	protected LayoutInflater inflater;
	/**
	 * FeedHandler on the main looper; delete and report tasks send it message 1 with a feed id,
	 * and the comment-count tap passes it on through the application object.
	 */
	protected Handler handler;
	/**
	 * Upper bound on liker avatars per row, 6 or 7 depending on screen density, fixed at
	 * construction.
	 */
	protected int likeColumns;
	protected Context context;
	protected CocoQuery query;

	public Object getItem(int position) {
		return getFeed(position);
	}

	/**
	 * The handler is created on the context's main looper, so the list removals it performs happen
	 * on the thread that owns the list view.
	 */
	public FeedAdapter(Context context, List feeds, CocoQuery query) {
		super();
		inflater = LayoutInflater.from(context);
		avatarLoader = MyApplication.getInstance().getAppHelper()
				.getDisplayOptions(1);
		imageLoader = MyApplication.getInstance().getAppHelper()
				.getDisplayOptions(2);
		this.feeds = feeds;
		this.context = context;
		this.query = query;
		tagStates = new ArrayMap();
		handler = new FeedHandler(this, context.getMainLooper());
		likeColumns = getColumnCount(context);
	}

	/**
	 * Swaps in the new list reference; later appendFeeds calls add into this same list, so it must
	 * be modifiable, otherwise the add throws and the error is only logged.
	 */
	public void updateFeeds(List list) {
		try {
			feeds = list;
			notifyDataSetChanged();
		} catch (Exception e) {
			Logger.reportError(e);
		}

	}

	/**
	 * Mutates the current list in place, which also grows the list the caller originally passed
	 * in; a null argument makes addAll throw, and the exception is logged rather than propagated.
	 */
	public void appendFeeds(List list) {
		try {
			feeds.addAll(list);
			notifyDataSetChanged();
		} catch (Exception e) {
			Logger.reportError(e);
		}

	}

	@Override
	public int getCount() {
		return feeds.size();
	}

	public FeedBack getFeed(int position) {
		return (FeedBack) feeds.get(position);
	}

	/**
	 * Ids are just positions, so an item's id changes whenever feeds are inserted or removed
	 * before it.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A row is inflated, and its child views cached in a FeedViewHolder stored as the row's tag,
	 * only when no recycled view is given; a recycled view is returned as is and already carries
	 * its holder.
	 */
	protected View inflateItemView(View convertView, ViewGroup parent) {
		View itemView = convertView;
		if (itemView == null) {
			itemView = inflater.inflate(R.layout.type_feed, parent, false);
			FeedViewHolder holder = new FeedViewHolder();
			holder.avatarView = (ImageView) itemView.findViewById(R.id.head);
			holder.nameView = (TextView) itemView.findViewById(R.id.name);
			holder.timeView = (TextView) itemView
					.findViewById(R.id.photoinf_time);
			holder.contentView = (TextView) itemView
					.findViewById(R.id.feed_content);
			holder.tagPreview = (TagPreviewView) itemView
					.findViewById(R.id.tag_preview);
			holder.tagPreview.setDrawingCacheEnabled(false);
			holder.likeCountView = (TextView) itemView
					.findViewById(R.id.likecount);

			holder.likeIcon = (ImageView) itemView.findViewById(R.id.like);
			holder.commentCountView = (TextView) itemView
					.findViewById(R.id.commentcount);
			holder.commentIcon = (ImageView) itemView.findViewById(R.id.comment);

			holder.actionRow = (TableRow) itemView
					.findViewById(R.id.action_row);
			holder.titleView = (TextView) itemView
					.findViewById(R.id.praise_lable);
			holder.imageTable = (TableLayout) itemView
					.findViewById(R.id.image_list);
			holder.moreIcon = (ImageView) itemView.findViewById(R.id.more);
			itemView.setTag(holder);
		} else {
			FeedViewHolder holder = (FeedViewHolder) itemView.getTag();
		}
		return itemView;
	}

	/**
	 * Binding has two paths, keyed on the feed id stored in the preview's tag. A new view, or one
	 * recycled from another feed, gets a full bind. A rebind of the same feed, as after
	 * notifyDataSetChanged, only restores the tag overlay and rebuilds the liker row when its size
	 * changed. Time, comment count, praise label text and the like icon are refreshed on both
	 * paths. Any exception or OutOfMemoryError is logged, and the view is returned with whatever
	 * was bound before the failure.
	 */
	@Override
	protected View createItemView(int position, View convertView,
			ViewGroup parent) {

		View itemView = inflateItemView(convertView, parent);

		try {
			FeedViewHolder holder = (FeedViewHolder) itemView.getTag();
			FeedBack f = getFeed(position);
			// createdAt must parse as a long, since it is compared with
			// System.currentTimeMillis(); a non-numeric value throws NumberFormatException and
			// skips the rest of the binding.
			long timestamp = Long.valueOf(f.createdAt);
			holder.timeView
					.setText(DateUtil.getRelativeTimeSpan(timestamp,
							System.currentTimeMillis(), 16));
			holder.commentCountView.setText(f.getCommentsCount());
			holder.titleView.setText(f.getLikesCount());
			List likelist = f.likes;
			String feedId = f.feedId;
			holder.tagPreview.setTagOnclickListener(this);
			holder.tagPreview.setOnClickListener(this);

			// the preview's tag holds the id of the feed the view was last bound to
			Object tag = holder.tagPreview.getTag();
			if (tag == null || !((String) tag).equals(feedId)) {
				// A full bind always shows the tags, so a hidden state remembered in tagStates is
				// not reapplied until the same feed is rebound.
				bindFeedImage(holder, f);
				bindLikes(likelist, holder);

				if (1 == f.role) {
					holder.moreIcon.setVisibility(View.GONE);
				} else {
					holder.moreIcon.setVisibility(View.VISIBLE);
					if (2 == f.role) {
						holder.moreIcon.setImageResource(R.drawable.more_activity);
					} else {
						holder.moreIcon.setImageResource(R.drawable.more);
					}
				}

				bindAvatar(holder, f);
				holder.tagPreview.setTag(feedId);
				// These tags are what onClick reads back: the FeedBack for the comment count,
				// comment icon and content text, and the feed id for the praise label.
				holder.commentCountView.setTag(f);
				holder.commentCountView.setOnClickListener(this);
				holder.commentIcon.setTag(f);
				holder.commentIcon.setOnClickListener(this);
				holder.contentView.setTag(f);
				holder.contentView.setOnClickListener(this);
				holder.titleView.setTag(feedId);
				holder.titleView.setOnClickListener(this);
				holder.nameView.setText(f.name);

				if (f.description == null || f.description.length() == 0) {
					holder.likeCountView.setVisibility(View.GONE);
				} else {
					holder.likeCountView.setVisibility(View.VISIBLE);
					holder.likeCountView.setText(f.description);
				}
			} else {
				// Same feed as last time; a missing tagStates entry counts as shown.
				Boolean shouldShowTag = (Boolean) tagStates.get(feedId);
				boolean show = shouldShowTag == null ? true : shouldShowTag;
				holder.tagPreview.setShowtag(show);
				// The row's tag holds the like count bindLikes built it for. A mismatch, such as a
				// like tap growing the list from 3 to 4, triggers a rebuild.
				if (holder.actionRow.getTag() == null
						|| ((Integer) holder.actionRow.getTag())
								.intValue() != likelist.size()) {
					bindLikes(likelist, holder);
				}

			}
			// The like icon's tag and image are reset on both paths because onClick flips f.liked
			// on the same FeedBack without changing the feed id.
			holder.likeIcon.setTag(f);
			holder.likeIcon.setOnClickListener(this);

			if (f.liked) {
				holder.likeIcon.setImageResource(R.drawable.like1);
			} else {
				holder.likeIcon.setImageResource(R.drawable.like0);
			}
		} catch (NumberFormatException e) {
			Logger.reportError(e);
		} catch (Exception ex) {
			Logger.reportError(ex);
		} catch (OutOfMemoryError e) {
			Logger.reportError(e);
		}
		return itemView;
	}

	/**
	 * Hands the tag list to the preview, loads the photo into it through a ViewImageTarget, and
	 * starts with tags shown.
	 */
	protected void bindFeedImage(FeedViewHolder holder, FeedBack f) {
		List taginfos = f.tags;
		holder.tagPreview.setTagInfos(taginfos);
		ImageLoader.getInstance().displayImage(
				OssClientBase.ossHttpUrl(f.photo, "feeds"),
				new ViewImageTarget(holder.tagPreview, true), imageLoader);
		holder.tagPreview.setShowtag(true);
	}

	/**
	 * Falls back to the bundled logo when the avatar key is null or empty; the user id stored as
	 * the tag is what the head click opens.
	 */
	protected void bindAvatar(FeedViewHolder holder, FeedBack f) {
		if (f.avatar != null && f.avatar.length() > 0) {
			ImageLoader.getInstance().displayImage(
					OssClientBase.ossHttpUrl(f.avatar, "avatars"),
					holder.avatarView, avatarLoader);
		} else {
			holder.avatarView.setImageResource(R.drawable.logo);
		}

		holder.avatarView.setTag(f.userId);
		holder.avatarView.setOnClickListener(this);
	}

	/**
	 * Rebuilds the liker row from scratch and records the list size in the row's tag, so
	 * createItemView can tell when the row is out of date.
	 */
	protected void bindLikes(List likeInfos, FeedViewHolder holder) {
		int size = likeInfos.size();
		holder.actionRow.removeAllViews();
		holder.actionRow.setTag(Integer.valueOf(size));
		// With no likes, both the avatar table and the praise label are removed from the layout.
		if (size == 0) {
			holder.imageTable.setVisibility(View.GONE);
			holder.titleView.setVisibility(View.GONE);
		} else {
			holder.imageTable.setVisibility(View.VISIBLE);
			holder.titleView.setVisibility(View.INVISIBLE);
			int column = likeColumns;

			// With more likes than fit, the columns stretch and the praise label becomes visible
			// as the way to the full list; otherwise the label stays INVISIBLE and keeps its
			// space. For example, 9 likes and 7 columns show 7 avatars with the label, while 5
			// likes show 5 unstretched avatars.
			if (size > column) {
				holder.imageTable.setStretchAllColumns(true);
				holder.titleView.setVisibility(View.VISIBLE);
			} else {
				holder.imageTable.setStretchAllColumns(false);
				holder.titleView.setVisibility(View.INVISIBLE);
			}

			Iterator it = likeInfos.iterator();

			// The child count caps the avatars at likeColumns, taken in list order, so a like
			// added at index 0 appears first.
			while (it.hasNext() && holder.actionRow.getChildCount() < column) {
				LikeInfo like = (LikeInfo) it.next();
				// Inflated without a parent, so layout parameters declared on the praise item's
				// root are not applied when it is added to the row.
				View view = inflater.inflate(R.layout.praise_item, null);
				holder.actionRow.addView(view);
				ImageView imageView = (ImageView) view.findViewById(R.id.head_item);
				ImageLoader
						.getInstance()
						.displayImage(OssClientBase.ossHttpUrlWithSuffix(
										like.getAvatar(), "@!150x150",
										"avatars"),
								imageView);
				imageView.setOnClickListener(this);
				// The liker's user id is what the head_item click opens.
				imageView.setTag(like.getUserId());
			}
		}
	}

	/**
	 * Screens with a density below 2.0 get 6 columns and the rest get 7; for example, 1.5 gives 6
	 * and 3.0 gives 7. If reading the metrics throws, the default of 7 is kept.
	 */
	private int getColumnCount(Context context) {
		int column = 7;
		try {
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			float density = dm.density;
			column = density < 2.0f ? 6 : 7;

		} catch (Exception e) {

		}
		return column;
	}

	/**
	 * Sends the unlike as a DELETE with no latch and does not wait; the response is not examined
	 * here, and onClick has already updated the local feed.
	 */
	protected void cancelLike(String fid) {
		ApiConnector connector = new ApiConnector();
		UnlikeFeedRequest request = new UnlikeFeedRequest("https://api.photoapp.example:443/v1",
				null, fid);
		connector.setHeaders(request.getHeaders());
			connector.newFetchTask(request.buildUrl(null), null,
					HttpMethod.HttpDelete, request.getResponse());

	}

	/**
	 * Same shape as cancelLike but sent as a POST; the like count and icon change locally before
	 * any reply.
	 */
	protected void likeFeed(String fid) {
		ApiConnector connector = new ApiConnector();
		LikeFeedRequest request = new LikeFeedRequest("https://api.photoapp.example:443/v1",
				null, fid);
		connector.setHeaders(request.getHeaders());
			connector.newFetchTask(request.buildUrl(null), null,
					HttpMethod.HttpPost, request.getResponse());
	}

	/**
	 * Own feed: delete only. Other feeds: two report items, plus dontshow unless relation is "0".
	 * dontshow is never offered when isSpecialSource.
	 */
	private void showFeedMenu(FeedBack f) {
		ActionSheet actionSheet = new ActionSheet(context);

		if (MyApplication.getInstance().getLoginUserId()
				.equals(f.userId)) {
			String delete = context.getApplicationContext().getResources()
					.getString(R.string.feed_delete);
			actionSheet.build().setCanceledOnTouchOutside(true)
					.addItem(delete, new FeedDeleteListener(this, f)).show();
		} else {
			String report = context.getApplicationContext().getResources()
					.getString(R.string.bad);
			String hate = context.getApplicationContext().getResources()
					.getString(R.string.hate);
			// For other users' feeds this sheet is not dismissed by an outside touch, unlike the
			// own-feed delete sheet.
			ActionSheet sheet = actionSheet.build()
					.setCanceledOnTouchOutside(false)
					.addItem(report, new FeedReportListener(this, f))
					.addItem(hate, new FeedReportAltListener(this, f));
			if (MyApplication.getInstance().isSpecialSource()) {
				sheet.show();
			} else {
				if (!"0".equals(f.relation)) {
					String deletefriend = context.getApplicationContext()
							.getResources().getString(R.string.dontshow);

					sheet.addItem(deletefriend,
							new UnlikeClickListener(this, f));
				}
				sheet.show();
			}
		}
	}

	/**
	 * Offers four share targets, each listener bound to this adapter and the tapped feed.
	 */
	private void showMoreMenu(FeedBack f) {
		ActionSheet actionSheet = new ActionSheet(context);
		String wechatsession = context.getApplicationContext().getResources()
				.getString(R.string.share_wechat_session);
		String wechattimeline = context.getApplicationContext().getResources()
				.getString(R.string.share_wechat_timeline);
		String weibo = context.getApplicationContext().getResources()
				.getString(R.string.share_weibo);
		String qq = context.getApplicationContext().getResources()
				.getString(R.string.share_qq);
		actionSheet.build().setCanceledOnTouchOutside(true)
				.addItem(wechatsession, new WechatSessionClickListener(this, f))
				.addItem(wechattimeline, new WechatTimelineClickListener(this, f))
				.addItem(weibo, new WeiboShareClickListener(this, f))
				.addItem(qq, new QqShareListener(this, f)).show();
	}

	/**
	 * Dispatches on the clicked view's id and relies on the tag that binding stored on that view:
	 * a user id for avatars, a feed id for the praise label and preview, a PhotoTag for tag
	 * labels, and the FeedBack for the like, comment and content views. Ids not listed are
	 * ignored.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.head: {
			String userId = (String) v.getTag();
			Intent userinfocomment = new Intent(context
					.getApplicationContext(), UserInfoActivity.class);
			userinfocomment.putExtra("fragmentname",
					DetailFragment.class.getName());
			userinfocomment.putExtra("id", userId);
			context.startActivity(userinfocomment);
			break;
		}
		case R.id.head_item:
			String uid = (String) v.getTag();
			Intent userinfo = new Intent(context.getApplicationContext(),
					UserInfoActivity.class);
			userinfo.putExtra("fragmentname", DetailFragment.class.getName());
			userinfo.putExtra("id", uid);
			context.startActivity(userinfo);
			break;
		case R.id.praise_lable:
			try {
				String fid = (String) v.getTag();
				Intent praise = new Intent(context.getApplicationContext(),
						DetailActivity.class);
				praise.putExtra("fragmentname",
						PraiseListFragment.class.getName());
				praise.putExtra("id", fid);
				context.startActivity(praise);

			} catch (Exception e) {
				Logger.reportError(e);
			}
			break;

		case R.id.tag_preview: {
			TagPreviewView tpv = (TagPreviewView) v;
			// The new state is saved under the feed id before it is applied, so the choice
			// survives a rebind of the same feed.
			boolean shouldShowTag = !tpv.isShowTag();
			String fid = (String) tpv.getTag();
			tagStates.put(fid, Boolean.valueOf(shouldShowTag));
			tpv.setShowtag(shouldShowTag);
			break;
		}
		case R.id.tag_text_layout:
			PhotoTag taginfo = ((PhotoTag) v.getTag());
			// Type 1 opens tag info by label, and type 2 opens the profile whose id is in the
			// tag's extra; any other type does nothing.
			if (taginfo.getType() == 1) {
				Intent tag = new Intent(context.getApplicationContext(),
						OpenActivity.class);
				tag.putExtra("fragmentname", TagInfoFragment.class.getName());
				tag.putExtra("name", taginfo.getLabel());
				tag.putExtra("type", taginfo.getType());
				context.startActivity(tag);
			}
			if (taginfo.getType() == 2) {
				Intent user = new Intent(context.getApplicationContext(),
						UserInfoActivity.class);
				user.putExtra("fragmentname", DetailFragment.class.getName());
				user.putExtra("id", taginfo.getExtra());
				context.startActivity(user);
			}
			break;
		case R.id.like:
			// With isSpecialSource set, a like tap goes to the login screen instead; the context
			// must be an Activity for the transition call.
			if (MyApplication.getInstance().isSpecialSource()) {
				Intent login = new Intent(
						context.getApplicationContext(),
						LoginActivity2.class);
				context.startActivity(login);
				((Activity) context).overridePendingTransition(
						R.anim.activity_open_slow, R.anim.fade_out_fast);
				break;
			}
			try {

				FeedBack f = (FeedBack) v.getTag();
				String fid = f.feedId;
				ImageView iv = (ImageView) v;
				String userId = MyApplication.getInstance().getLoginUserId();
				// The request is fired first, and only then are the list, flag, icon and count
				// changed locally. A count of "12" becomes "11" here and "13" in the else branch.
				// If the count is not numeric, the earlier steps have already run and
				// notifyDataSetChanged is skipped.
				if (f.liked) {
					cancelLike(fid);
					// The probe carries only the user id, so it removes the entry only if LikeInfo
					// equality ignores the nickname.
					f.likes.remove(new LikeInfo(userId, ""));
					f.liked = false;
					iv.setImageResource(R.drawable.like0);
					f.likesCount = String
							.valueOf(Integer.parseInt(f.getLikesCount()) - 1);

				} else {
					likeFeed(fid);
					f.likes.add(0, new LikeInfo(userId, MyApplication
							.getInstance().getNickname()));
					f.liked = true;
					iv.setImageResource(R.drawable.like1);
					f.likesCount = String
							.valueOf(Integer.parseInt(f.getLikesCount()) + 1);
				}
				// Rebinds the visible rows; the like list size has changed, so the same-feed path
				// rebuilds the liker row.
				notifyDataSetChanged();
			} catch (NumberFormatException e) {
				Logger.reportError(e);
			} catch (Resources.NotFoundException e) {
				Logger.reportError(e);
			}
			break;
		case R.id.commentcount:

			try {

				FeedBack f = (FeedBack) v.getTag();
				// The feed and this adapter's handler are parked in the application object before
				// the screen opens, so a message 1 later sent to that handler removes the feed
				// from this list.
				HandlerHolder holder = new HandlerHolder();
				holder.payload = f;
				holder.handler = handler;
				MyApplication.getInstance().setHandlerHolder(holder);
				Intent intent = new Intent(context.getApplicationContext(),
						OpenActivity.class);
				intent.putExtra("fragmentname",
						PhotoInfoFragment.class.getName());
				intent.putExtra("feed", f.feedId);
				intent.putExtra("keybord", "true");
				context.startActivity(intent);

			} catch (Exception e) {
				Logger.reportError(e);
			} catch (OutOfMemoryError e) {
				Logger.reportError(e);
			}

			break;
		// The comment icon opens the share menu, and the content text opens the feed menu.
		case R.id.comment:
			FeedBack f = (FeedBack) v.getTag();
			showMoreMenu(f);
			break;
		case R.id.feed_content:
			FeedBack ff = (FeedBack) v.getTag();
			showFeedMenu(ff);
			break;

		default:
			break;
		}

	}
}

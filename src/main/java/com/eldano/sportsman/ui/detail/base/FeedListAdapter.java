/*
 * Binds one FeedBack to a full feed row whose views come from FeedAdapter's inflateItemView as a
 * FeedViewHolder. The feed id stored on tagPreview records which feed the row last fully showed.
 * When it matches, only the tag visibility from tagStates and, if the like count changed, the
 * likes are refreshed. Otherwise the image, likes, role icon, avatar, click targets, name and
 * description are all rebound. The like icon is refreshed on both paths, and any exception or
 * OutOfMemoryError is reported and the partly bound row is still returned.
 */
package com.eldano.sportsman.ui.detail.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.cocosw.query.CocoQuery;
import com.eldano.sportsman.R;
import com.eldano.sportsman.network.feed.FeedBack;
import com.eldano.sportsman.util.DateUtil;
import com.eldano.sportsman.util.Logger;

import java.util.List;

public final class FeedListAdapter extends FeedAdapter {

    public FeedListAdapter(Context context, List items, CocoQuery query) {
        super(context, items, query);
    }

    @Override
    protected View createItemView(int position, View convertView, ViewGroup parent) {
        View rootView = inflateItemView(convertView, parent);
        try {
            FeedViewHolder feedHolder = (FeedViewHolder) rootView.getTag();
            FeedBack feedBack = getFeed(position);
            // createdAt must be a numeric string; anything else throws a NumberFormatException,
            // which is caught at the end and leaves the row partly bound.
            long time = Long.valueOf(feedBack.createdAt);

            feedHolder.timeView.setText(DateUtil.getRelativeTimeSpan(time, System.currentTimeMillis(),
                    16));
            feedHolder.commentCountView.setText(feedBack.getCommentsCount());
            feedHolder.titleView.setText(feedBack.getLikesCount());

            List likeItems = feedBack.likes;
            String feedId = feedBack.feedId;

            feedHolder.tagPreview.setTagOnclickListener(this);
            feedHolder.tagPreview.setOnClickListener(this);
            Object holderTag = feedHolder.tagPreview.getTag();

            // The view already shows this feed: refresh only the tag state and likes
            if (holderTag != null && ((String) holderTag).equals(feedId)) {
                // A feed with no entry in tagStates shows its tags by default.
                Boolean flag = (Boolean) tagStates.get(feedId);
                if (flag == null) {
                    flag = true;
                }
                feedHolder.tagPreview.setShowtag(flag);
                // Rebinds likes only when the Integer count kept on actionRow is missing or
                // differs: a tag of 3 with 4 likes now triggers a rebind, while 3 and 3 skip it.
                if (feedHolder.actionRow.getTag() == null ||
                        ((Integer) feedHolder.actionRow.getTag()).intValue() != likeItems.size()) {
                    bindLikes(likeItems, feedHolder);
                }
            } else {
                bindFeedImage(feedHolder, feedBack);
                bindLikes(likeItems, feedHolder);
                // Role 1 hides the more icon, role 2 shows a trophy, and any other role shows the
                // regular more icon.
                if (1 == feedBack.role) {
                    feedHolder.moreIcon.setVisibility(View.GONE);
                } else {
                    feedHolder.moreIcon.setVisibility(View.VISIBLE);
                    if (2 == feedBack.role) {
                        feedHolder.moreIcon.setImageResource(R.drawable.ic_trophy);
                    } else {
                        feedHolder.moreIcon.setImageResource(R.drawable.ic_detail_more);
                    }
                }
                bindAvatar(feedHolder, feedBack);

                // The feed id is stored only after the full bind has passed the steps above. If
                // one of them throws, the tag still holds the previous id, so the next bind of
                // this feed repeats the full path.
                feedHolder.tagPreview.setTag(feedId);
                feedHolder.titleView.setTag(feedId);
                feedHolder.titleView.setOnClickListener(this);
                feedHolder.contentView.setTag(feedBack);
                feedHolder.contentView.setOnClickListener(this);
                feedHolder.commentCountView.setTag(feedBack);
                feedHolder.commentCountView.setOnClickListener(this);
                feedHolder.commentIcon.setTag(feedBack);
                feedHolder.commentIcon.setOnClickListener(this);
                feedHolder.nameView.setText(feedBack.name);
                // likeCountView shows the description text here and is hidden when the description
                // is null or empty.
                if (feedBack.description == null || feedBack.description.length() == 0) {
                    feedHolder.likeCountView.setVisibility(View.GONE);
                } else {
                    feedHolder.likeCountView.setVisibility(View.VISIBLE);
                    feedHolder.likeCountView.setText(feedBack.description);
                }
            }
            // Set on both paths so a change to the liked state always reaches the icon, even when
            // the rest of the row is reused.
            feedHolder.likeIcon.setTag(feedBack);
            feedHolder.likeIcon.setOnClickListener(this);

            if (feedBack.liked) {
                feedHolder.likeIcon.setImageResource(R.drawable.ic_detail_liked);
            } else {
                feedHolder.likeIcon.setImageResource(R.drawable.ic_detail_like);
            }
        } catch (NumberFormatException e) {
            Logger.reportError(e);
        } catch (Exception e) {
            Logger.reportError(e);
        } catch (OutOfMemoryError e) {
            Logger.reportError(e);
        }
        return rootView;
    }

}

/*
 * Runs one follow-feed card through all its actions. A feed by a followed user (Ann) is listed and
 * cached locally. Liking it reaches the Store and raises the count, and the like label and the
 * photo's tag each start a screen. The content menu first unfollows Ann and then blacklists the
 * feed, which removes the card.
 */
package com.eldano.sportsman.ui.detail2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.TextView;

import com.eldano.sportsman.R;
import com.eldano.sportsman.data.FeedsContract;
import com.eldano.sportsman.ui.activity.ContainerActivity;
import com.eldano.sportsman.ui.activity.DetailActivity;
import com.eldano.sportsman.widget.tag.TagPreviewView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The follow feed's cards and what a card does. */
@RunWith(RobolectricTestRunner.class)
public class FollowFragmentTest extends FeedTestBase {

    @Test
    public void followFeedCardsAndTheirActions() throws Exception {
        String ann = addUser("Ann");
        String bob = addUser("Bob");
        // Key me/ann makes me a follower of Ann, which puts her feed in my follow feed.
        addRow("follows", me + "/" + ann, "follower", me, "followee", ann);
        String feed = addFeed(ann, "run", store.now());
        // Bob's like starts the count at 1, so after my like the card must read "2".
        addRow("likes", feed + "/" + bob, "feed_id", feed, "user_id", bob);

        FollowFragment page = show(ContainerActivity.class, FollowFragment.class);
        // adapter stays null until the first load finishes, so it is checked before getCount().
        waitFor(() -> page.adapter != null && page.adapter.getCount() == 1);
        // The follow feed is cached in the local provider with status "1"; DiscoverFragmentTest
        // counts status "0" rows.
        Cursor cached = app.getContentResolver().query(FeedsContract.CONTENT_URI, new String[] {"id"},
                "status=?", new String[] {"1"}, null);
        assertEquals(1, cached.getCount());
        cached.close();
        // A fresh card view is built from the adapter without a convertView. Its buttons act on
        // the same adapter rows that are checked below.
        View card = page.adapter.getView(0, null, page.listView);
        assertEquals("Ann", ((TextView) card.findViewById(R.id.name)).getText().toString());

        click(card.findViewById(R.id.like));
        waitFor(() -> store.table("likes").containsKey(feed + "/" + me));
        assertEquals("2", page.adapter.getFeed(0).likesCount);

        click(card.findViewById(R.id.praise_lable));
        Intent likers = nextStarted();
        assertEquals(DetailActivity.class.getName(), likers.getComponent().getClassName());
        assertEquals(feed, likers.getStringExtra("id"));

        TagPreviewView photo = (TagPreviewView) card.findViewById(R.id.tag_preview);
        // Measured at an exact 480×480 before child 0 is tapped; the tapped view then starts a
        // screen carrying the tag name "run".
        photo.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY));
        click(photo.getChildAt(0));
        assertEquals("run", nextStarted().getStringExtra("name"));

        // The first menu on a followed user's card offers dontshow. Choosing it unfollows Ann, so
        // relation becomes "0" and the me/ann row is deleted.
        click(card.findViewById(R.id.feed_content));
        choose(string(R.string.dontshow));
        waitFor(() -> "0".equals(page.adapter.getFeed(0).relation));
        assertFalse(store.table("follows").containsKey(me + "/" + ann));

        click(card.findViewById(R.id.feed_content));
        // Once Ann is unfollowed, dontshow is no longer offered.
        assertFalse(offers(string(R.string.dontshow)));
        // bad blacklists the feed under key me/feed and removes the card from the list.
        choose(string(R.string.bad));
        waitFor(() -> page.adapter.getCount() == 0);
        assertTrue(store.table("blacklist").containsKey(me + "/" + feed));
    }
}

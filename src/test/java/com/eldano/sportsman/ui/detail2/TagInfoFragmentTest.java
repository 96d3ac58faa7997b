/*
 * Opens a tag page in OpenActivity and checks its title, follower count and both feed tabs. It
 * then follows the tag and lists its followers. open() builds the intent itself with tag type 1,
 * the type addFeed gives its tags, and waits for tagInfo. The page finds its tab fragments by the
 * tags "TagInfoFragment0" and "TagInfoFragment1". A second test stores the follow row after the
 * page has loaded, so the page's follow request is refused and the button goes back to its follow
 * label.
 */
package com.eldano.sportsman.ui.detail2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.eldano.sportsman.R;
import com.eldano.sportsman.ui.activity.ContainerActivity;
import com.eldano.sportsman.ui.activity.OpenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A tag's page, its feeds in both tabs, following it, its followers. */
@RunWith(RobolectricTestRunner.class)
public class TagInfoFragmentTest extends FeedTestBase {

    private TagInfoFragment open(String name) throws InterruptedException {
        Intent intent = new Intent().putExtra("fragmentname", TagInfoFragment.class.getName())
                .putExtra("name", name).putExtra("type", 1);
        // No idle here; the waitFor below runs the looper until tagInfo has loaded.
        FragmentActivity activity = Robolectric.buildActivity(OpenActivity.class, intent).setup().get();
        TagInfoFragment page = (TagInfoFragment) activity.getSupportFragmentManager().getFragments().get(0);
        waitFor(() -> page.tagInfo != null);
        return page;
    }

    @Test
    public void tagPageFeedsFollowAndFollowers() throws Exception {
        String ann = addUser("Ann");
        // Two of Ann's three feeds carry "run"; the swim feed must not appear on this page.
        addFeed(ann, "run", 1000);
        addFeed(ann, "run", 2000);
        addFeed(ann, "swim", 3000);

        TagInfoFragment page = open("run");
        Activity a = page.getActivity();
        assertEquals("run", text(a, R.id.title));
        // all_code holds the follower count, 0 before following.
        assertEquals("0", text(a, R.id.all_code));
        // The first tab's fragment is the TagListFragment registered as "TagInfoFragment0".
        TagListFragment grid = (TagListFragment) page.fragmentManager.findFragmentByTag("TagInfoFragment0");
        assertEquals(1, grid.adapter.getCount());

        click(a.findViewById(R.id.tv_follow_user));
        // The button stays disabled while the follow request runs, so enabled again means it has
        // finished.
        waitFor(() -> a.findViewById(R.id.tv_follow_user).isEnabled());
        assertEquals(string(R.string.unfollow_prompt), text(a, R.id.tv_follow_user));
        // After following, the count reads 1, the label becomes unfollow_prompt and my avatar is
        // the single entry in avatar_row.
        assertEquals("1", text(a, R.id.all_code));
        assertEquals(1, ((ViewGroup) a.findViewById(R.id.avatar_row)).getChildCount());
        // The Store keys tag follows as me/<tagInfo.name>, so the name doubles as the tag id.
        String tagId = page.tagInfo.name;
        assertTrue(store.table("tag_follows").containsKey(me + "/" + tagId));

        click(a.findViewById(R.id.tab_follows));
        TagFeedFragment cards = (TagFeedFragment) page.fragmentManager.findFragmentByTag("TagInfoFragment1");
        // The second tab shows both "run" feeds as cards.
        waitFor(() -> cards.adapter != null && cards.adapter.getCount() == 2);

        // The followers page, opened with the tag id, lists only me.
        TagFollowsFragment followers = show(ContainerActivity.class, TagFollowsFragment.class, "id", tagId);
        waitFor(() -> followers.adapter.getCount() == 1);
        assertEquals(me, followers.adapter.getItemAt(0).getUserId());
    }

    @Test
    public void followingATagTwiceIsRefused() throws Exception {
        addFeed(addUser("Ann"), "run", 1000);
        TagInfoFragment page = open("run");
        String tagId = page.tagInfo.name;
        // The row is added after the page has loaded, so the page still shows the tag as not
        // followed when the button is tapped.
        addRow("tag_follows", me + "/" + tagId, "user_id", me, "tag_id", tagId);

        Activity a = page.getActivity();
        click(a.findViewById(R.id.tv_follow_user));
        waitFor(() -> a.findViewById(R.id.tv_follow_user).isEnabled());
        // The refused request shows follow_failed, restores the action_follow label and leaves a
        // single tag_follows row.
        assertEquals(string(R.string.follow_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(string(R.string.action_follow), text(a, R.id.tv_follow_user));
        assertEquals(1, store.list("tag_follows").size());
    }
}

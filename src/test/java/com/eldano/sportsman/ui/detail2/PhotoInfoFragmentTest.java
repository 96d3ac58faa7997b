/*
 * Each test opens Ann's photo, which carries one comment by Bob, in PhotoInfoFragment inside
 * OpenActivity. The tests cover posting, replying, deleting and hiding; a like from two screens
 * counting once; a blank comment not being sent; and another user's comment offering report but
 * not delete. Comment rows are read from likeAdapter and tapped through the list view, where the
 * header takes position 0. Replies go through EditCommentFragment, built here by hand in a
 * DetailActivity, and its result is handed back with onActivityResult.
 */
package com.eldano.sportsman.ui.detail2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.eldano.sportsman.R;
import com.eldano.sportsman.ui.activity.ContainerActivity;
import com.eldano.sportsman.ui.activity.DetailActivity;
import com.eldano.sportsman.ui.activity.OpenActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A photo's detail with its comments; and the rules its actions rest on. */
@RunWith(RobolectricTestRunner.class)
public class PhotoInfoFragmentTest extends FeedTestBase {

    private String ann;
    private String bob;
    private String feed;
    private PhotoInfoFragment page;

    /** Ann's photo with Bob's comment, opened by me. */
    private void openAnnsPhoto() throws Exception {
        ann = addUser("Ann");
        bob = addUser("Bob");
        feed = addFeed(ann, "run", store.now() - 1000);
        // The fixed id c1 is what the report test expects as target_id. An empty to_user marks a
        // comment that is not a reply.
        addRow("comments", "c1", "feed_id", feed, "user_id", bob, "content", "Nice", "to_user", "");
        // The feed id travels in the "feed" extra.
        page = show(OpenActivity.class, PhotoInfoFragment.class, "feed", feed);
        // Waits until both the feed header data and Bob's single comment row have loaded.
        waitFor(() -> page.feedBack != null && page.likeAdapter.getCount() == 1);
    }

    private String row(int index, int id) {
        View row = page.likeAdapter.getView(index, null, page.listView);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps a comment row (the header is list position 0). */
    private void tapComment(int index) {
        // List position is index + 1 because the header sits at position 0; comment 1 is clicked
        // at position 2.
        page.listView.performItemClick(page.likeAdapter.getView(index, null, page.listView), index + 1, 0);
        idle();
    }

    /**
     * Returns the first comment in store order whose user_id matches, or null if there is none.
     */
    private JSONObject commentBy(String user) {
        for (JSONObject comment : store.list("comments")) {
            if (user.equals(comment.optString("user_id"))) {
                return comment;
            }
        }
        return null;
    }

    @Test
    public void commentReplyDeleteAndHide() throws Exception {
        openAnnsPhoto();
        assertEquals("Ann", ((TextView) page.headerView.findViewById(R.id.name_txt)).getText().toString());
        assertEquals("Bob", row(0, R.id.username));
        assertEquals("Nice", row(0, R.id.content));

        page.commentInput.setText("Great shot");
        click(page.getView().findViewById(R.id.btn_post));
        waitFor(() -> page.likeAdapter.getCount() == 2);
        assertEquals("Great shot", commentBy(me).optString("content"));
        // commentsCount goes from 1 to "2" once my comment is stored.
        assertEquals("2", page.feedBack.commentsCount);

        // Rows are newest first. My new comment is row 0 and Bob's is row 1, which is why the
        // reply screen reads "Reply Bob".
        tapComment(1);
        choose(string(R.string.title_see_content));
        Intent reply = nextStarted();
        assertEquals(EditCommentFragment.class.getName(), reply.getStringExtra("fragmentname"));
        // The started intent is not launched by Robolectric, so it is built into a DetailActivity
        // here to fill in the reply.
        Activity edit = Robolectric.buildActivity(DetailActivity.class, reply).setup().get();
        idle();
        assertEquals("Reply Bob", ((TextView) edit.findViewById(R.id.header_title)).getText().toString());
        ((TextView) edit.findViewById(R.id.edit_comment_text)).setText("Thanks");
        click(edit.findViewById(R.id.add_follow));
        // The edit screen's result intent is passed to the page as if it had returned under
        // request code 7.
        page.onActivityResult(7, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        waitFor(() -> page.likeAdapter.getCount() == 3);
        // store.list keeps insertion order, so index 2 is the reply. Its to_user is Bob's id.
        JSONObject answer = store.list("comments").get(2);
        assertEquals("Thanks", answer.optString("content"));
        assertEquals(bob, answer.optString("to_user"));

        // Row 0 is now my reply. As my own comment it offers delete, which removes it from the
        // Store as well.
        tapComment(0);
        choose(string(R.string.title_delete_dyn));
        waitFor(() -> page.likeAdapter.getCount() == 2);
        assertEquals(2, store.list("comments").size());

        // The header menu's title_favorite_dyn blacklists the photo under me/feed and finishes the
        // activity.
        click(page.headerView.findViewById(R.id.menu_options));
        choose(string(R.string.title_favorite_dyn));
        waitFor(() -> page.getActivity().isFinishing());
        assertTrue(store.table("blacklist").containsKey(me + "/" + feed));
    }

    @Test
    public void likingTwiceCountsOnce() throws Exception {
        openAnnsPhoto();
        // The follow row makes the same feed appear as a card in FollowFragment, so it can be
        // liked from two screens.
        addRow("follows", me + "/" + ann, "follower", me, "followee", ann);
        FollowFragment cards = show(ContainerActivity.class, FollowFragment.class);
        waitFor(() -> cards.adapter != null && cards.adapter.getCount() == 1);

        // Likes are sent from the detail header and from the card in quick succession.
        click(page.headerView.findViewById(R.id.feed_like_icon));
        click(cards.adapter.getView(0, null, cards.listView).findViewById(R.id.like));
        // The sleep lets both requests reach the server before onRefresh reloads the header.
        Thread.sleep(300);
        page.onRefresh();
        // After refresh there is one like, and it is marked as mine.
        waitFor(() -> "1".equals(page.feedBack.likesCount) && page.feedBack.liked);
        assertEquals(1, store.list("likes").size());
    }

    @Test
    public void emptyCommentIsNotSent() throws Exception {
        openAnnsPhoto();
        // The text is whitespace only.
        page.commentInput.setText("   ");
        click(page.getView().findViewById(R.id.btn_post));
        // The sleep and idle give any request time to run; both the Store and the list must still
        // hold only Bob's comment.
        Thread.sleep(200);
        idle();
        assertEquals(1, store.list("comments").size());
        assertEquals(1, page.likeAdapter.getCount());
    }

    @Test
    public void anotherUsersCommentCanBeReportedNotDeleted() throws Exception {
        openAnnsPhoto();
        // Row 0 is Bob's comment, so delete must not be offered.
        tapComment(0);
        assertFalse(offers(string(R.string.title_delete_dyn)));
        choose(string(R.string.title_report_dyn));
        // The toast shows once the report has completed. The report row names c1, and the comment
        // itself stays.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("c1", store.list("reports").get(0).optString("target_id"));
        assertEquals(1, store.list("comments").size());
    }
}

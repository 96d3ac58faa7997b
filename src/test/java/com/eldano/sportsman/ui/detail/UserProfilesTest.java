/*
 * Checks the own-profile screen and another user's profile against the server store from the feed
 * test base. It covers header texts and counts, the adapters of the child tab fragments, and
 * following through the fan list or the profile button. Rows are added straight into store tables,
 * and follows are keyed follower/followee, so a follow made in the UI is verified by looking up
 * that key.
 */
package com.eldano.sportsman.ui.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.eldano.sportsman.R;
import com.eldano.sportsman.data.FeedsContract;
import com.eldano.sportsman.service.SyncService;
import com.eldano.sportsman.ui.activity.ContainerActivity;
import com.eldano.sportsman.ui.activity.UserInfoActivity;
import com.eldano.sportsman.ui.detail2.FeedTestBase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** My profile with its tabs and fans, and another user's profile. */
@RunWith(RobolectricTestRunner.class)
public class UserProfilesTest extends FeedTestBase {

    /**
     * Returns the first child fragment of the wanted class, or null if the parent has none of it
     * yet.
     */
    private static <T> T tab(Fragment parent, Class<T> type) {
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    private void follows(String follower, String followee) throws Exception {
        // The row key joins follower and followee with a slash, the same form the assertions look
        // up.
        addRow("follows", follower + "/" + followee, "follower", follower, "followee", followee);
    }

    @Test
    public void myProfileHeaderPhotosAndFansWithFollowButtons() throws Exception {
        String ann = addUser("Ann");
        follows(ann, me);
        addFeed(me, "run", 1000);
        // Binding returns this created service's binder, so the screen's sync requests run inside
        // the test.
        SyncService sync = Robolectric.buildService(SyncService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SyncService.class),
                sync.onBind(null));

        MeFragment mine = show(ContainerActivity.class, MeFragment.class);
        Activity a = mine.getActivity();
        // The header loads in the background, so the name is awaited before the other header
        // fields are read.
        waitFor(() -> "Me".equals(text(a, R.id.penz_name)));
        assertEquals(View.GONE, a.findViewById(R.id.avatar_rank).getVisibility());
        assertEquals("1", text(a, R.id.attention_pnl_fans_count));
        assertEquals("1", text(a, R.id.attention_pnl_wawa_count));
        PictureFragment photos = tab(mine, PictureFragment.class);
        waitFor(() -> photos.feedAdapter != null && photos.feedAdapter.getCount() == 1);
        // The feed added on the server is expected in the local feeds table at status 2.
        try (Cursor c = app.getContentResolver().query(FeedsContract.CONTENT_URI, null, "status=2", null, null)) {
            assertEquals(1, c.getCount());
        }

        click(a.findViewById(R.id.fans_block));
        Intent fans = nextStarted();
        assertEquals(FanListFragment.class.getName(), fans.getStringExtra("fragmentname"));
        FragmentActivity host = Robolectric.buildActivity(ContainerActivity.class, fans).setup().get();
        FanListFragment list = (FanListFragment) host.getSupportFragmentManager().getFragments().get(0);
        waitFor(() -> list.adapter.getCount() == 1);
        // A row view is built straight from the adapter, so its follow button can be clicked
        // without laying out the list.
        View row = list.adapter.getView(0, null, list.listView);
        click(row.findViewById(R.id.follow_button));
        // The test waits for the first user's location field to read 1 after the follow; the store
        // must then hold the key from me to the follower.
        waitFor(() -> "1".equals(list.adapter.getUser(0).getLocation()));
        assertTrue(store.table("follows").containsKey(me + "/" + ann));

        // Removing the follower on the server and refreshing must empty the list and show the
        // empty view.
        store.table("follows").remove(ann + "/" + me);
        list.onRefresh();
        waitFor(() -> list.adapter.getCount() == 0);
        assertEquals(View.VISIBLE, list.emptyView.getVisibility());
    }

    @Test
    public void anotherUsersProfilePlansTagsAndFollow() throws Exception {
        String ann = addUser("Ann");
        // One plan of type long is stored under the other user's id, along with one tag that this
        // user follows.
        store.table("plans").put(ann, new JSONObject().put("results", new JSONArray().put(new JSONObject()
                .put("id", "p1").put("type", "long").put("name", "Core").put("description", "")
                .put("calorie", 50).put("duration", 600).put("cover", "p1.jpg"))));
        addRow("tags", "t1", "name", "run", "type", 1);
        addRow("tag_follows", ann + "/t1", "user_id", ann, "tag_id", "t1");

        DetailFragment profile = show(UserInfoActivity.class, DetailFragment.class, "id", ann);
        Activity a = profile.getActivity();
        waitFor(() -> "Ann".equals(text(a, R.id.penz_name)));
        // Before following, the button reads the follow string; after the click it reads unfollow
        // and the fans count becomes 1.
        assertEquals(string(R.string.action_follow), text(a, R.id.tv_follow_user));
        SportListFragment plans = tab(profile, SportListFragment.class);
        UserTagFragment tags = tab(profile, UserTagFragment.class);
        waitFor(() -> plans.adapter.getCount() == 1 && tags.adapter.getCount() == 1);
        assertEquals("Core", plans.adapter.getPlan(0).getName());

        click(a.findViewById(R.id.tv_follow_user));
        waitFor(() -> string(R.string.action_unfollow).equals(text(a, R.id.tv_follow_user)));
        assertEquals("1", text(a, R.id.attention_pnl_fans_count));
        assertTrue(store.table("follows").containsKey(me + "/" + ann));
    }
}

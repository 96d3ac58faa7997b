/*
 * Shows a feed's likers in PraiseListFragment inside DetailActivity and follows one of them from
 * her row. The only liker is the author Ann, so following her must change the row's relation to
 * "1" and add the me/ann row to follows.
 */
package com.eldano.sportsman.ui.detail2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.eldano.sportsman.R;
import com.eldano.sportsman.ui.activity.DetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A feed's likers, followed from their row. */
@RunWith(RobolectricTestRunner.class)
public class PraiseListFragmentTest extends FeedTestBase {

    @Test
    public void likersWithFollowButtons() throws Exception {
        String ann = addUser("Ann");
        String feed = addFeed(ann, "run", store.now());
        // Like rows are keyed feed/user.
        addRow("likes", feed + "/" + ann, "feed_id", feed, "user_id", ann);

        // The feed id is passed in the "id" extra.
        PraiseListFragment page = show(DetailActivity.class, PraiseListFragment.class, "id", feed);
        waitFor(() -> page.adapter.getCount() == 1);
        View row = page.adapter.getView(0, null, page.listView);
        assertEquals("Ann", ((TextView) row.findViewById(R.id.username)).getText().toString());

        click(row.findViewById(R.id.follow));
        waitFor(() -> "1".equals(page.adapter.getItemAt(0).getRelation()));
        assertTrue(store.table("follows").containsKey(me + "/" + ann));
    }
}

package com.eldano.sportsman.ui.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.database.Cursor;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.eldano.sportsman.R;
import com.eldano.sportsman.data.FeedsContract;
import com.eldano.sportsman.ui.activity.ContainerActivity;
import com.eldano.sportsman.ui.detail2.FeedTestBase;
import com.eldano.sportsman.ui.detail2.ShowFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The show tab's discover page (banners, two topics, photo grid) and the event list. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverFragmentTest extends FeedTestBase {

    @Test
    public void discoverUsersTopicsAndPhotos() throws Exception {
        long now = store.now();
        for (int i = 0; i < 7; i++) {
            // i % 2 == 0 picks "run" for i = 0, 2, 4, 6 (four feeds) and "swim" for i = 1, 3, 5
            // (three). User0's feed is the newest, and each later user's is 1000 ms older.
            addFeed(addUser("User" + i), i % 2 == 0 ? "run" : "swim", now - i * 1000);
        }
        // My own yoga feed is the oldest, 10000 ms back.
        addFeed(me, "yoga", now - 10000);

        ShowFragment show = show(ContainerActivity.class, ShowFragment.class);
        ViewPager pager = (ViewPager) show.getView().findViewById(R.id.discover_pager);
        // The show tab's pager has two pages; the discover page is the first child fragment.
        assertEquals(2, pager.getAdapter().getCount());
        DiscoverFragment page = (DiscoverFragment) show.getChildFragmentManager().getFragments().get(0);
        // The header is built once, at adapter position 0. The wait below reads its views as the
        // loads fill them in.
        View header = page.listView.getAdapter().getView(0, null, page.listView);
        // Waits for three grid feeds, a tag set on iv_feed5 and text in the second topic view.
        waitFor(() -> page.feedAdapter.getCount() == 3 && header.findViewById(R.id.iv_feed5).getTag() != null
                && ((TextView) header.findViewById(R.id.tv_topic1)).length() > 0);

        // "run" is the first topic and "swim" the second.
        assertEquals("run", ((TextView) header.findViewById(R.id.tv_topic)).getText().toString());
        assertEquals("swim", ((TextView) header.findViewById(R.id.tv_topic1)).getText().toString());
        assertNotNull(app.getUserValue("ruser"));
        Cursor cached = app.getContentResolver().query(FeedsContract.CONTENT_URI, new String[] {"id"},
                "status=?", new String[] {"0"}, null);
        // All eight feeds, mine included, are cached locally with status "0".
        assertEquals(8, cached.getCount());
        cached.close();

        click(header.findViewById(R.id.ll_challenge_link));
        Intent events = nextStarted();
        // The challenge link starts an activity for EventListFragment, which is then shown
        // directly and must list three entries.
        assertEquals(EventListFragment.class.getName(), events.getStringExtra("fragmentname"));
        EventListFragment list = show(ContainerActivity.class, EventListFragment.class);
        waitFor(() -> list.adapter.getCount() == 3);
    }
}

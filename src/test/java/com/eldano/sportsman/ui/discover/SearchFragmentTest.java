/*
 * Checks the search screen's tag and people tabs and its history of opened results. type() fills
 * the search box and fires IME_ACTION_SEARCH. pick() clicks the first row of a tab's list, which
 * starts the result's screen and saves it in the local search-history provider. A blank search
 * brings that history back into the tag list.
 */
package com.eldano.sportsman.ui.discover;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;

import com.eldano.sportsman.R;
import com.eldano.sportsman.data.SearchtagsContract;
import com.eldano.sportsman.data.SearchusersContract;
import com.eldano.sportsman.ui.activity.ContainerActivity;
import com.eldano.sportsman.ui.detail.DetailFragment;
import com.eldano.sportsman.ui.detail2.FeedTestBase;
import com.eldano.sportsman.ui.detail2.TagInfoFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Searching tags and people, and the history of what was opened. */
@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest extends FeedTestBase {

    private SearchFragment search;

    private void type(String text) {
        search.searchInput.setText(text);
        // Sending IME_ACTION_SEARCH runs the search, just as the keyboard's search key would.
        search.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
    }

    private void pick(View page) {
        // Robolectric's ListView shadow clicks position 0 without a layout pass.
        shadowOf((ListView) page.findViewById(android.R.id.list)).performItemClick(0);
    }

    private int rows(Uri uri, String where) {
        // The cursor closes even if getCount throws. A null projection returns all columns.
        try (Cursor c = app.getContentResolver().query(uri, null, where, null, null)) {
            return c.getCount();
        }
    }

    @Test
    public void searchesTagsAndPeopleAndRemembersThePicked() throws Exception {
        String ann = addUser("Runner Ann");
        // "run" matches the tag "running" but not "swim", so exactly one tag is found.
        addFeed(ann, "running", 1000);
        addFeed(ann, "swim", 2000);
        search = show(ContainerActivity.class, SearchFragment.class);

        type("run");
        TagSearchFragment tags = (TagSearchFragment) search.pagerAdapter.getCurrentFragment();
        waitFor(() -> tags.adapter.getCount() == 1);
        pick(tags.rootView);
        Intent tag = nextStarted();
        assertEquals(TagInfoFragment.class.getName(), tag.getStringExtra("fragmentname"));
        assertEquals("running", tag.getStringExtra("name"));
        // Picking the tag saved one search-history row named running.
        assertEquals(1, rows(SearchtagsContract.CONTENT_URI, "name='running'"));

        // The indicator's first child holds the tab views; child 1 switches to the people tab.
        ViewGroup indicator = search.rootView.findViewById(R.id.indicator);
        click(((ViewGroup) indicator.getChildAt(0)).getChildAt(1));
        UserSearchFragment people = (UserSearchFragment) search.pagerAdapter.getCurrentFragment();
        // "Runner Ann" matches "run". The empty view must be hidden once she is listed.
        waitFor(() -> people.adapter.getCount() == 1 && people.emptyView.getVisibility() == View.GONE);
        pick(people.rootView);
        Intent user = nextStarted();
        assertEquals(DetailFragment.class.getName(), user.getStringExtra("fragmentname"));
        assertEquals(ann, user.getStringExtra("id"));
        // Picking her saved one search-history row with her id.
        assertEquals(1, rows(SearchusersContract.CONTENT_URI, "id='" + ann + "'"));
    }

    @Test
    public void emptySearchShowsTheHistoryAgain() throws Exception {
        addFeed(addUser("Ann"), "running", 1000);
        search = show(ContainerActivity.class, SearchFragment.class);
        TagSearchFragment tags = (TagSearchFragment) search.pagerAdapter.getCurrentFragment();
        type("running");
        waitFor(() -> tags.adapter.getCount() == 1);
        // Picking "running" puts it in the tag history before the searches below.
        pick(tags.rootView);

        type("nothing like it");
        // A search with no match leaves the tag list empty.
        waitFor(() -> tags.adapter.getCount() == 0);
        // A blank query shows the history again: one row, "running", with the empty view visible.
        type("  ");
        waitFor(() -> tags.adapter.getCount() == 1 && tags.emptyView.getVisibility() == View.VISIBLE);
        assertEquals("running", tags.adapter.getTag2(0).getName());
    }
}

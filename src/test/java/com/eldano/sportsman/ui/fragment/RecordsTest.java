/*
 * Robolectric tests for the sport check-in screen, the weekly history pages and the daily and
 * stats lists, run against a local ApiServer whose Store the tests seed and inspect. Before each
 * test a new server starts on a free port and a signed-in user is written into the app's prefs;
 * after each test the server is stopped. Screens are built with Robolectric, and waitFor polls the
 * main looper so assertions run only once background loads have posted their results. Helpers seed
 * records straight into the Store, count local rows through the content provider, and click
 * action-sheet entries by their label.
 */
package com.eldano.sportsman.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.R;
import com.eldano.sportsman.data.RecordlogContract;
import com.eldano.sportsman.ui.activity.DetailActivity;
import com.eldano.sportsman.ui.activity.OpenActivity;
import com.eldano.sportsman.ui.activity.RecordLogActivity;
import com.eldano.sportsman.ui.list.DailyListFragment;
import com.eldano.sportsman.ui.list.StatsListFragment;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;
import server.Store;

@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

    /**
     * The item_id the check-in test expects after picking grid position 0; seeded records reuse it
     * so that they group under one sport in the stats list.
     */
    private static final String RUNNING = "5555718a194de9a96b51e6d1";
    /**
     * Milliseconds in one day, used to date seeded records and the stored "time" pref in the past.
     */
    private static final long DAY = 86400000L;

    private ApiServer server;
    private Store store;
    private MyApplication app;
    private String userId;
    /**
     * Read once per test instance, so seeded dates and the "time" pref written ten days back share
     * one clock reading.
     */
    private final long now = System.currentTimeMillis();

    /**
     * Port 0 lets the server choose a free port, and its URL goes into a system property before
     * any activity is built. The session token and user id are stored through the app's own
     * encryptString and encryptPref helpers, not as plain text.
     */
    @Before
    public void signIn() throws Exception {
        server = new ApiServer();
        server.start(0);
        System.setProperty("sportsman.server", server.getUrl());
        store = server.getStore();
        userId = store.newId();
        store.users.put(userId, new JSONObject().put("id", userId).put("name", "Ann"));
        String token = store.newSession(userId);
        app = (MyApplication) RuntimeEnvironment.getApplication();
        app.getAppPrefs().edit().putString("user", "13800000000").commit();
        app.getUserPrefs().edit().putString("sessiontoken", app.encryptString(token))
                .putString("userid", app.encryptPref(userId)).putString("time", String.valueOf(now - 10 * DAY))
                .commit();
    }

    /**
     * Stops this test's server so the next test can start its own.
     */
    @After
    public void stop() {
        server.stop();
    }

    /**
     * Typing 30 minutes makes the weight field read 300. The saved record carries the first
     * sport's id, 300 calories and 1800 seconds of duration (30 × 60). The test then expects a
     * redirect to the history fragment and a kept ETag.
     */
    @Test
    public void checkInASportOpensHistoryWithIt() throws Exception {
        RecordLogActivity activity = openSport();
        ((EditText) activity.findViewById(R.id.duration_seconds)).setText("30");
        assertEquals("300", ((EditText) activity.findViewById(R.id.weight)).getText().toString());
        activity.findViewById(R.id.finish).performClick();
        // The activity finishing marks the end of the save, so the Store is read only after that.
        waitFor(activity::isFinishing);

        JSONObject record = store.list("records").get(0);
        assertEquals(RUNNING, record.getString("item_id"));
        assertEquals(300, record.getInt("calories"));
        assertEquals(1800, record.getInt("duration"));
        // getNextStartedActivity removes the intent from the queue, so each intent is checked
        // once.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(OpenActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(RecordHistoryFragment.class.getName(), next.getStringExtra("fragmentname"));
        // etaglog holds the ETag kept from the sports list load; a successful load leaves it
        // non-empty.
        assertTrue(app.getPrefValue("etaglog").length() > 0);
    }

    /**
     * With no minutes typed, the check-in is refused with a toast, nothing reaches the Store, and
     * the screen stays open.
     */
    @Test
    public void checkInWithoutMinutesIsNotSent() throws Exception {
        RecordLogActivity activity = openSport();
        activity.findViewById(R.id.finish).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("请填写时间！", ShadowToast.getTextOfLatestToast());
        assertTrue(store.list("records").isEmpty());
        assertTrue(!activity.isFinishing());
    }

    /**
     * A catalogue entry carrying only an id fails to parse as a sport. The local rows stay at zero
     * and no ETag is kept, so the next load is not treated as cached.
     */
    @Test
    public void aSportsListThatFailsToParseKeepsNoETag() throws Exception {
        store.catalogue.put("sports", new JSONArray().put(new JSONObject().put("id", RUNNING)));
        Robolectric.buildActivity(RecordLogActivity.class).setup();
        // The toast is the only sign that the failed load has finished, so the checks wait for it.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(0, count());
        assertEquals("", app.getPrefValue("etaglog"));
    }

    /**
     * Records dated today and yesterday give two day rows, and the header adds their calories: 120
     * + 80 = 200, matching the "total" pref. Deleting one record leaves one row, one footer and
     * one record in the Store. Sharing to friends_circle sends a timeline-scene request.
     */
    @Test
    public void weekPageShowsDaysDeletesARecordAndShares() throws Exception {
        record(RUNNING, 100, now, 120);
        record("p1", 1, now - DAY, 80);
        OpenActivity activity = openHistory();
        RecordListFragment2 page = currentPage(activity);
        waitFor(() -> page.adapter.getCount() == 2);
        assertEquals("200cal", text(page.headerView, R.id.startDay));
        waitFor(() -> app.getUserPrefs().getInt("total", 0) == 200);

        // The first child of row 0's item layout is clicked to open the action sheet that holds
        // the delete entry.
        ViewGroup items = (ViewGroup) page.adapter.getView(0, null, page.listView).findViewById(R.id.videolist_item_layout);
        items.getChildAt(0).performClick();
        clickSheetItem("删除");
        waitFor(() -> page.adapter.getCount() == 1);
        assertEquals(1, page.listView.getFooterViewsCount());
        assertEquals(1, store.list("records").size());

        activity.findViewById(R.id.menu).performClick();
        clickSheetItem(activity.getString(R.string.friends_circle));
        List<?> sent = WXAPIFactory.getSentRequests();
        // The last request in the factory's list is checked because the list is not reset here.
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, ((SendMessageToWX.Req) sent.get(sent.size() - 1)).scene);
    }

    /**
     * With no records, the header reads 0cal, the list has no rows and no footer, and the
     * next-week control stays visible.
     */
    @Test
    public void weekPageWithoutRecordsShowsZero() throws Exception {
        OpenActivity activity = openHistory();
        RecordListFragment2 page = currentPage(activity);
        waitFor(() -> "0cal".equals(text(page.headerView, R.id.startDay)));

        assertEquals(0, page.adapter.getCount());
        assertEquals(0, page.listView.getFooterViewsCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nextWeek).getVisibility());
    }

    /**
     * Two records from the same sport on different days give two daily rows but one stats row. The
     * total is 120 + 60 = 180, and the minutes show 0 because record() stores a duration of 0.
     */
    @Test
    public void dailyAndStatsListsShowTheHistory() throws Exception {
        record(RUNNING, 100, now, 120);
        record(RUNNING, 100, now - DAY, 60);
        FragmentActivity activity = Robolectric.buildActivity(DetailActivity.class, new Intent(app, DetailActivity.class)
                .putExtra("fragmentname", HomePartFragment.class.getName())).setup().get();
        Fragment part = activity.getSupportFragmentManager().findFragmentById(R.id.content);
        // The test waits until both child fragments exist, then takes them in order: daily list
        // first, stats list second.
        waitFor(() -> part.getChildFragmentManager().getFragments().size() == 2);
        DailyListFragment daily = (DailyListFragment) part.getChildFragmentManager().getFragments().get(0);
        StatsListFragment stats = (StatsListFragment) part.getChildFragmentManager().getFragments().get(1);
        ListView dailyList = (ListView) daily.getView().findViewById(android.R.id.list);
        ListView statsList = (ListView) stats.getView().findViewById(android.R.id.list);
        waitFor(() -> dailyList.getCount() == 2 && statsList.getCount() == 1);

        assertEquals("Total: 180 cal", text(stats.getView(), R.id.totalcal));
        assertEquals("Running: 180 cal, 0 min", statsList.getAdapter().getItem(0));
    }

    /**
     * Waits until the grid shows four sports and the provider holds four rows, clicks position 0,
     * then waits for the duration holder to be shown. That holder marks the entry form as ready.
     */
    private RecordLogActivity openSport() throws Exception {
        RecordLogActivity activity = Robolectric.buildActivity(RecordLogActivity.class).setup().get();
        GridView grid = (GridView) activity.findViewById(android.R.id.list);
        waitFor(() -> grid.getAdapter().getCount() == 4 && count() == 4);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        waitFor(() -> activity.findViewById(R.id.duration_seconds_holder) != null
                && activity.findViewById(R.id.duration_seconds_holder).getVisibility() == View.VISIBLE);
        return activity;
    }

    /**
     * Uses the same intent shape, with a "fragmentname" extra, that the check-in redirect
     * produces.
     */
    private OpenActivity openHistory() {
        return Robolectric.buildActivity(OpenActivity.class, new Intent(app, OpenActivity.class)
                .putExtra("fragmentname", RecordHistoryFragment.class.getName())).setup().get();
    }

    /**
     * Returns the pager page whose arguments contain "recent", and asserts that the pager is on
     * its last item, so the newest week is the one on screen. Fails when no such page exists.
     */
    private static RecordListFragment2 currentPage(FragmentActivity activity) {
        Fragment history = activity.getSupportFragmentManager().findFragmentById(R.id.content);
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) history.getView().findViewById(R.id.pager);
        for (Fragment page : history.getChildFragmentManager().getFragments()) {
            if (page.getArguments().containsKey("recent")) {
                assertEquals(pager.getAdapter().getCount() - 1, pager.getCurrentItem());
                return (RecordListFragment2) page;
            }
        }
        throw new AssertionError("no recent page");
    }

    /**
     * Searches the latest dialog's view tree for the label, fails the test if no click happened,
     * then idles so the click's work runs.
     */
    private static void clickSheetItem(String label) {
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(click(sheet.getWindow().getDecorView(), label));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search through the view tree. A TextView whose text matches returns
     * performClick's result, which is false when it has no listener, and in that case the search
     * moves on to the next sibling.
     */
    private static boolean click(View view, String label) {
        if (view instanceof TextView && label.equals(((TextView) view).getText().toString())) {
            return view.performClick();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (click(((ViewGroup) view).getChildAt(i), label)) return true;
        }
        return false;
    }

    /**
     * Writes a row straight into the Store's records table, without going through the app. The
     * date is time formatted as yyyyMMdd in the default time zone. Every row is named "Running"
     * with a duration of 0, whatever the item.
     */
    private void record(String itemId, int type, long time, int calories) throws Exception {
        String id = store.newId();
        store.table("records").put(id, new JSONObject().put("id", id).put("user_id", userId).put("item_id", itemId)
                .put("type", type).put("name", "Running").put("date", new SimpleDateFormat("yyyyMMdd").format(new Date(time)))
                .put("calories", calories).put("duration", 0));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Number of rows the app's provider returns for RecordlogContract.CONTENT_URI; the cursor is
     * closed even when getCount throws.
     */
    private int count() {
        Cursor cursor = app.getContentResolver().query(RecordlogContract.CONTENT_URI, null, null, null, null);
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    /**
     * Runs at most 200 rounds of an idle followed by a 25 ms sleep, about five seconds in all. The
     * sleep gives background threads time to post. The final assert fails the test on timeout
     * instead of returning quietly.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }
}

/*
 * Runs the training screens against the local API server and the plan content provider, with user
 * u1 signed in before each test. Helpers insert plan rows, replace or read u1's plan list in the
 * server store, count plan rows by a where clause, and open detail activities with the id, name
 * and cover extras. Each test acts on the UI, then waits until the view, the local plan rows and
 * the server plan list agree. This covers a finished download, a deleted file and an upload the
 * server refuses.
 */
package com.eldano.sportsman.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.eldano.sportsman.R;
import com.eldano.sportsman.data.CoursesContract;
import com.eldano.sportsman.data.PlanContract;
import com.eldano.sportsman.data.RecordlogContract;
import com.eldano.sportsman.data.SectionsContract;
import com.eldano.sportsman.network.OssClientBase;
import com.eldano.sportsman.service.DownloadService;
import com.eldano.sportsman.ui.dialog.MessageDialog;
import com.eldano.sportsman.ui.dialog.VideoDialog;
import com.eldano.sportsman.ui.fragment.HomeListFragment;
import com.eldano.sportsman.ui.fragment.RecordHistoryFragment;
import com.eldano.sportsman.ui.list.CourseListPagerFragment;
import com.eldano.sportsman.util.DateUtil;
import com.eldano.sportsman.util.storage.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/** Home plans, course detail, action-group detail, catalogue, and the plan rules. */
@RunWith(RobolectricTestRunner.class)
public class TrainingTest extends SignInTestBase {

    /**
     * The ids of one course and one action group, used both as plan row ids and as the id extra of
     * the detail screens.
     */
    private static final String COURSE = "5555718a194de9a96b51e5c1";
    private static final String GROUP = "5555718a194de9a96b51e5c2";

    private String token;

    /**
     * The phone number goes into the app preferences and the encrypted token into the user
     * preferences. The token is kept in a field so a test can end the session.
     */
    @Before
    public void signIn() throws Exception {
        store.users.put("u1", new JSONObject().put("id", "u1"));
        token = store.newSession("u1");
        app.getAppPrefs().edit().putString("user", "13800000000").commit();
        app.getUserPrefs().edit().putString("sessiontoken", app.encryptString(token)).commit();
    }

    @Test
    public void homeListShowsPlansAndTodaysTotalsOpensAndRemovesAPlan() throws Exception {
        plan(COURSE, 1, 0, 0);
        ContentValues values = new ContentValues();
        values.put("date", today());
        values.put("duration", 125);
        values.put("calorie", 30);
        // With no where clause the update touches every plan row. Only the course row exists at
        // this point, which is why the group row is inserted afterwards.
        app.getContentResolver().update(PlanContract.CONTENT_URI, values, null, null);
        plan(GROUP, 2, 1, 0);
        ContentValues log = new ContentValues();
        log.put("id", "run");
        log.put("date", today());
        log.put("duration", 60);
        log.put("calorie", 20);
        // Today's calorie total adds the course plan's 30 to this log's 20, giving the 50 asserted
        // below.
        app.getContentResolver().insert(RecordlogContract.CONTENT_URI, log);
        serverPlan(COURSE, "long", GROUP, "group");
        // what a first finished session leaves, so that the daily-data tip shows
        app.getAppPrefs().edit().putInt("HomeListFragment", 1).commit();
        app.getUserPrefs().edit().putInt("total", 123456).commit();

        FragmentActivity home = open(DetailActivity.class, HomeListFragment.class.getName());
        ListView list = home.findViewById(android.R.id.list);
        // The list loads in the background, so the test polls for three entries. Position 1 is the
        // course and position 2 is the group, as the click and long-click below show.
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals("4", text(home, R.id.mymin));
        assertEquals("50", text(home, R.id.calorie_count));
        // A total of 123456 is expected to be shown capped as 99999+.
        assertEquals("99999+", text(home, R.id.totalcal));

        list.performItemClick(list, 1, 0);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(CourseInfoActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(COURSE, opened.getStringExtra("id"));

        home.findViewById(R.id.daily_data_sample).performClick();
        assertEquals(RecordHistoryFragment.class.getName(), shadowOf(app).getNextStartedActivity().getStringExtra("fragmentname"));
        // Opening the daily-data tip once is expected to hide it.
        assertEquals(View.GONE, home.findViewById(R.id.daily_data_sample).getVisibility());

        list.getOnItemLongClickListener().onItemLongClick(list, list, 2, 0);
        confirm(home);
        // Removal runs in the background. The test waits for the local row to disappear, then
        // expects the server list to keep only the course.
        waitFor(() -> count("id='" + GROUP + "'") == 0);
        assertEquals(1, serverPlan().length());
        assertEquals(COURSE, serverPlan().getJSONObject(0).getString("id"));
    }

    @Test
    public void courseDetailAddsDownloadsPlaysAndRemoves() throws Exception {
        CourseInfoActivity course = detail(CourseInfoActivity.class, COURSE, "Easy start");
        waitFor(() -> "Easy start".equals(text(course, R.id.course_title)));
        assertEquals("Add to plan", text(course, R.id.plan_course_state));
        try (Cursor row = app.getContentResolver().query(CoursesContract.CONTENT_URI, new String[] {"image"}, "id=?",
                new String[] {COURSE}, null)) {
            assertTrue(row.moveToFirst());
            // The stored image key is turned into a URL on the videos path and must decode as an
            // image, so the server has to serve real image bytes for it.
            assertNotNull(ImageIO.read(new URL(OssClientBase.ossHttpsUrl(row.getString(0), "videos"))));
        }

        // The course is not yet planned, so this button adds it; once added, the same button plays
        // it, as the later click shows.
        course.findViewById(R.id.plan_course_add).performClick();
        waitFor(() -> "Play".equals(text(course, R.id.plan_course_state)));
        assertEquals(1, count("id='" + COURSE + "' AND type=1"));
        assertEquals("long", serverPlan().getJSONObject(0).getString("type"));

        course.findViewById(R.id.course_progress_layout).performClick();
        // The test runner does not run started services by itself, so the service is built from
        // the intent the click started and its command is run by hand.
        Robolectric.buildService(DownloadService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // Status 2 goes with a finished download: the file is named after the course and holds the
        // 2048 bytes the server returns.
        waitFor(() -> count("status=2") == 1);
        assertTrue(new File(StorageUtils.DOWNLOAD_DIR, "Easy start.mp4").length() == 2048);

        course.findViewById(R.id.plan_course_add).performClick();
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals(Video2Activity.class.getName(), play.getComponent().getClassName());
        // Playback is expected to use the server's videos path, not the downloaded file.
        assertTrue(play.getStringExtra("path").startsWith(server.getUrl() + "/videos/"));

        course.findViewById(R.id.course_action_icon).performClick();
        confirm(course);
        waitFor(() -> "Add to plan".equals(text(course, R.id.plan_course_state)));
        // A null where counts every plan row, so removing the course must leave the table empty.
        assertEquals(0, count(null));
        assertEquals(0, serverPlan().length());
    }

    @Test
    public void actionGroupPreviewsAddsAndDownloadsItsVideos() throws Exception {
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        // bindService from the activity returns this instance's binder, so the activity works with
        // a service the test has already created.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
                service.onBind(null));
        ActionInfoActivity group = detail(ActionInfoActivity.class, GROUP, "Core basics");
        ListView list = group.findViewById(android.R.id.list);
        // The list is expected to hold three entries, while the sections table gets two rows for
        // the group; the button reads Join plan while the group is not planned.
        waitFor(() -> list.getAdapter().getCount() == 3 && "Join plan".equals(text(group, R.id.play)));
        assertEquals(2, app.getContentResolver().query(SectionsContract.CONTENT_URI, null, "gid=?",
                new String[] {GROUP}, null).getCount());

        list.performItemClick(list, 1, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Idling lets the preview dialog's transaction commit, so that dialog is the first
        // fragment found.
        VideoDialog preview = (VideoDialog) group.getSupportFragmentManager().getFragments().get(0);
        assertEquals("Crunch", ((TextView) preview.getView().findViewById(R.id.title)).getText().toString());
        preview.dismiss();

        group.findViewById(R.id.action_plus).performClick();
        waitFor(() -> count("status=2") == 1);
        assertEquals("group", serverPlan().getJSONObject(0).getString("type"));
        // Adding the group is expected to download its section videos into the cache directory and
        // then start the workout with a rest interval of 20.
        assertTrue(new File(StorageUtils.cacheDir, "s302.mp4").isFile());
        Intent workout = shadowOf(app).getNextStartedActivity();
        assertEquals(ExerciseActionActivity.class.getName(), workout.getComponent().getClassName());
        assertEquals(20, workout.getIntExtra("restinterval", 0));

        // back on the group with its tip showing, the first Start opens the workout and hides the tip
        ActionInfoActivity again = detail(ActionInfoActivity.class, GROUP, "Core basics");
        // The wait covers both the button label and restInterval, so the click below happens only
        // after the group's data has loaded.
        waitFor(() -> "Start".equals(text(again, R.id.play)) && again.restInterval > 0);
        again.findViewById(R.id.action_plus).performClick();
        assertEquals(ExerciseActionActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.GONE, again.findViewById(R.id.action_plan_tip).getVisibility());
    }

    @Test
    public void actionGroupIsRemovedWithItsTipShowing() throws Exception {
        // The group starts planned at status 2, both locally and on the server.
        plan(GROUP, 2, 0, 2);
        serverPlan(GROUP, "group");
        ActionInfoActivity group = detail(ActionInfoActivity.class, GROUP, "Core basics");
        waitFor(() -> "Start".equals(text(group, R.id.play)));

        group.findViewById(R.id.store_info_remove).performClick();
        confirm(group);
        waitFor(() -> count(null) == 0);
        assertEquals(0, serverPlan().length());
        assertEquals(View.GONE, group.findViewById(R.id.action_plan_tip).getVisibility());
    }

    @Test
    public void catalogueListsCoursesAndSectionsOfAPart() throws Exception {
        // The type 3 extra, the id and the name select the catalogue shown; its tab strip is the
        // first child of the indicator view.
        Intent intent = new Intent(app, DetailActivity.class).putExtra("fragmentname", CourseListPagerFragment.class.getName())
                .putExtra("type", 3).putExtra("id", "core").putExtra("name", "Core");
        FragmentActivity catalogue = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        ViewGroup tabs = (ViewGroup) ((ViewGroup) catalogue.findViewById(R.id.indicator)).getChildAt(0);
        assertEquals("Sections", ((TextView) tabs.getChildAt(1)).getText().toString());
        waitFor(() -> listShows(catalogue, "Easy start"));

        // Clicking the second tab switches the pager to page 1, whose list loads separately, hence
        // the second wait.
        tabs.getChildAt(1).performClick();
        assertEquals(1, ((ViewPager) catalogue.findViewById(R.id.pager)).getCurrentItem());
        waitFor(() -> listShows(catalogue, "Plank"));
    }

    @Test
    public void planStateFollowsTheVideoOnDisk() throws Exception {
        // A row at status 1 is expected to stay at 1 while no video file exists.
        plan(COURSE, 1, 0, 1);
        detail(CourseInfoActivity.class, COURSE, "Easy start");
        assertEquals(1, count("status=1"));

        File video = new File(StorageUtils.DOWNLOAD_DIR, "Easy start.mp4");
        video.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[2048]);
        }
        // With a 2048-byte file in place, a row at status 2 keeps that status and the screen
        // offers Play.
        plan(COURSE, 1, 0, 2);
        CourseInfoActivity course = detail(CourseInfoActivity.class, COURSE, "Easy start");
        assertEquals(1, count("status=2"));
        assertEquals("Play", text(course, R.id.plan_course_state));

        // Once the file is deleted, opening the detail again is expected to drop the row to status
        // 0.
        video.delete();
        detail(CourseInfoActivity.class, COURSE, "Easy start");
        assertEquals(1, count("status=0"));
    }

    @Test
    public void refusedPlanUploadLeavesThePlanAsItWas() throws Exception {
        plan(COURSE, 1, 0, 0);
        serverPlan(COURSE, "long");
        // Ending the session makes the server refuse the next plan upload, which must leave both
        // the local and the server plans as they were.
        store.endSession(token);

        ActionInfoActivity group = detail(ActionInfoActivity.class, GROUP, "Core basics");
        waitFor(() -> "Join plan".equals(text(group, R.id.play)) && group.restInterval > 0);
        assertEquals("Request failed", toastAfter(() -> group.findViewById(R.id.action_plus).performClick()));
        assertEquals(0, count("id='" + GROUP + "'"));
        assertEquals(1, serverPlan().length());
    }

    /**
     * Builds the activity through its full start-up and idles the main looper once so posted work
     * runs; slower background loads are left to the callers' waits.
     */
    private <T extends Activity> T detail(Class<T> type, String id, String name) {
        Intent intent = new Intent(app, type).putExtra("id", id).putExtra("name", name).putExtra("cover", id + ".jpg");
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private FragmentActivity open(Class<? extends FragmentActivity> type, String fragment) {
        Intent intent = new Intent(app, type).putExtra("fragmentname", fragment);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Idles first so a just-shown dialog is committed, then presses OK on every MessageDialog
     * found; if none is showing, nothing is clicked.
     */
    private void confirm(FragmentActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        for (android.support.v4.app.Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MessageDialog) {
                fragment.getView().findViewById(R.id.button_ok).performClick();
            }
        }
    }

    /**
     * The name follows the type: 1 gets the course name and any other type gets the group name.
     * This matches the names the detail tests pass and the downloaded file name.
     */
    private ContentValues plan(String id, int type, int sindex, int status) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("type", type);
        values.put("sindex", sindex);
        values.put("status", status);
        values.put("name", type == 1 ? "Easy start" : "Core basics");
        values.put("cover", id + ".jpg");
        app.getContentResolver().insert(PlanContract.CONTENT_URI, values);
        return values;
    }

    /**
     * Arguments alternate id and type, so an odd count throws. Each call replaces u1's whole list,
     * and with no arguments it stores an empty one.
     */
    private void serverPlan(String... idsAndTypes) throws Exception {
        JSONArray results = new JSONArray();
        for (int i = 0; i < idsAndTypes.length; i += 2) {
            results.put(new JSONObject().put("id", idsAndTypes[i]).put("type", idsAndTypes[i + 1]));
        }
        store.table("plans").put("u1", new JSONObject().put("results", results));
    }

    /**
     * Reads u1's list back; fails if no list was stored for u1.
     */
    private JSONArray serverPlan() throws Exception {
        return store.table("plans").get("u1").getJSONArray("results");
    }

    /**
     * A null where counts every row; the cursor is closed before returning.
     */
    private int count(String where) {
        Cursor cursor = app.getContentResolver().query(PlanContract.CONTENT_URI, null, where, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Formats today as yyyy-MM-dd, the form given to the date column of the plan and log rows
     * here.
     */
    private static String today() {
        return DateUtil.formatTime(System.currentTimeMillis(), "yyyy-MM-dd");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean listShows(Activity activity, String title) {
        return shows(activity.getWindow().getDecorView(), title);
    }

    /**
     * Depth-first search of the view tree for a TextView whose text equals the title exactly.
     * isShown also requires every ancestor to be visible and the view to be attached.
     */
    private static boolean shows(View view, String title) {
        if (view instanceof TextView && view.isShown() && title.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), title)) {
                    return true;
                }
            }
        }
        return false;
    }
}

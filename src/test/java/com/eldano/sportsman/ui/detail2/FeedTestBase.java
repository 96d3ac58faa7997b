/*
 * Each test gets a fresh local ApiServer and its Store, and the app is signed in as a user named
 * Me before the test runs; the server is stopped afterwards. Tests put rows straight into the
 * Store with addUser, addFeed and addRow. They open a fragment with show, drive it with click and
 * choose, and read the screens it launched with nextStarted. Background work posts its callbacks
 * to the main looper, so waitFor alternates idle() with short sleeps until its condition holds.
 * The action-sheet helpers search the latest dialog's view tree for a TextView whose text matches.
 */
package com.eldano.sportsman.ui.detail2;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.ui.activity.ContainerActivity;

import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.ApiServer;
import server.Store;

/** The API stand-in on a free port, a signed-in user, and the moves the feed tests share. */
public abstract class FeedTestBase {

    protected ApiServer server;
    protected Store store;
    protected MyApplication app;
    /**
     * Store id of the signed-in user; tests combine it into composite row keys such as me + "/" +
     * ann.
     */
    protected String me;

    @Before
    public void startServer() throws Exception {
        // A new server is created for every test, so Store rows never carry over from one test to
        // the next.
        server = new ApiServer();
        server.start(0);
        // The URL is published before any activity is built in show().
        System.setProperty("sportsman.server", server.getUrl());
        store = server.getStore();
        // The cast requires MyApplication to be the application class that Robolectric
        // instantiates.
        app = (MyApplication) RuntimeEnvironment.getApplication();
        me = addUser("Me");
        // commit() writes synchronously, so the session prefs are in place before the test opens
        // any screen.
        app.getAppPrefs().edit().putString("user", "13800000000").commit();
        // The session token comes from store.newSession(me). It is stored through encryptPref
        // together with the user id, so the app sees the same signed-in user that the Store knows.
        app.getUserPrefs().edit().putString("sessiontoken", app.encryptPref(store.newSession(me)))
                .putString("userid", app.encryptPref(me)).commit();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Rows are keyed by store.newId(), so two users may share a name. The avatar is name + ".jpg"
     * and the return value is the id.
     */
    protected String addUser(String name) throws Exception {
        String id = store.newId();
        store.users.put(id, new JSONObject().put("id", id).put("name", name).put("avatar", name + ".jpg")
                .put("gender", "1").put("description", "").put("created_at", store.now()));
        return id;
    }

    /** A feed row as publishing leaves it, with one tag (type 1) named tag, created at time. */
    protected String addFeed(String userId, String tag, long time) throws Exception {
        // The photo key id + ".jpg" is the object name that ShareTest uploads a PNG under. The tag
        // sits at the photo's centre (0.5, 0.5).
        String id = store.newId();
        JSONArray tags = new JSONArray().put(new JSONObject().put("name", tag).put("type", 1).put("x", 0.5)
                .put("y", 0.5).put("direction", "right"));
        store.table("feeds").put(id, new JSONObject().put("id", id).put("user_id", userId)
                .put("photo", id + ".jpg").put("description", "photo " + id).put("created_at", time)
                .put("tags", tags));
        return id;
    }

    /**
     * fields alternate name and value. For example, ("follower", me, "followee", ann) gives {id,
     * created_at, follower, followee}. An odd count throws ArrayIndexOutOfBoundsException and a
     * non-String name throws ClassCastException. A pair named created_at or id overwrites the
     * default, but the table key stays id.
     */
    protected void addRow(String table, String id, Object... fields) throws Exception {
        JSONObject row = new JSONObject().put("id", id).put("created_at", store.now());
        for (int i = 0; i < fields.length; i += 2) {
            row.put((String) fields[i], fields[i + 1]);
        }
        store.table(table).put(id, row);
    }

    /** The fragment named shown in a ContainerActivity (or subclass) with the extras. */
    @SuppressWarnings("unchecked")
    protected <T extends Fragment> T show(Class<? extends ContainerActivity> host, Class<T> fragment,
            String... extras) {
        // The host reads the fragment class from "fragmentname". extras are key/value pairs, as in
        // addRow.
        Intent intent = new Intent().putExtra("fragmentname", fragment.getName());
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        // setup() takes the activity through create, start, resume and visible.
        FragmentActivity activity = Robolectric.buildActivity(host, intent).setup().get();
        // This runs the work posted during setup, so the fragment has been added before it is
        // looked up.
        idle();
        // Takes the first fragment in the support manager. This relies on the host adding the
        // named fragment first; a wrong T fails only where the caller uses the result.
        return (T) activity.getSupportFragmentManager().getFragments().get(0);
    }

    protected static void idle() {
        // Runs the tasks queued on the main looper that are due now. Work still running on
        // background threads is not waited for.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (background tasks post their callbacks). */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // There are at most 500 rounds of idle plus a 10 ms sleep, about 5 s. The condition is
        // tested before each round, so one that already holds costs nothing.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        // The condition is checked once more after the loop, so a timeout fails with "timed out"
        // instead of passing silently.
        assertTrue("timed out", condition.getAsBoolean());
    }

    protected static void click(View view) {
        // Idling after the click lets the handler's posted work (dialogs, started activities)
        // appear before the caller asserts.
        view.performClick();
        idle();
    }

    /** Taps the row of the action sheet now showing whose text is item. */
    protected static void choose(String item) {
        // Assumes that a dialog has been shown; choose and offers both look only at the most
        // recent one.
        Dialog sheet = ShadowDialog.getLatestDialog();
        View row = find(sheet.getWindow().getDecorView(), item);
        // A missing item fails with its name rather than a NullPointerException in click.
        assertTrue("no item " + item, row != null);
        click(row);
    }

    protected static boolean offers(String item) {
        return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item) != null;
    }

    /**
     * Depth-first, pre-order search that returns the first matching TextView. contentEquals
     * compares characters, so styled text still matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static Intent nextStarted() {
        // Robolectric removes the intent it returns, so successive calls walk the started
        // activities in order. It returns null when none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Assumes the view with this id is a TextView in the activity's current layout.
     */
    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Resolves the app's own string resources, so menu labels match whatever locale the app uses.
     */
    protected String string(int id) {
        return app.getString(id);
    }
}

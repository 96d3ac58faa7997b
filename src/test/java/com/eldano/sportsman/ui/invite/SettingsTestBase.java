/*
 * Shared base for the settings tests. Before each test it starts a new ApiServer on a free port,
 * seeds a user in the Store, stores an encrypted session token in the prefs, and caches matching
 * user info in the app. Helpers open a host activity with a "fragmentname" extra, type into and
 * read views, click and idle the main looper, poll with a timeout, capture toasts, press OK on the
 * "dialog" fragment, and pop started intents in order.
 */
package com.eldano.sportsman.ui.invite;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.R;
import com.eldano.sportsman.network.user.GetUserBack;
import com.eldano.sportsman.ui.activity.DetailActivity;

import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;
import server.Store;

/** The API stand-in on a free port with Ann signed in, and the moves the settings tests share. */
@RunWith(RobolectricTestRunner.class)
public abstract class SettingsTestBase {

    protected ApiServer server;
    protected Store store;
    protected MyApplication app;
    protected String userId;
    /**
     * The plain session token, which tests end in the Store to make server calls fail.
     */
    protected String token;

    /**
     * The user info given to the app matches the Store record field by field, so screens and
     * server agree from the start. The "source" pref is set to "1".
     */
    @Before
    public void signIn() throws Exception {
        server = new ApiServer();
        server.start(0);
        System.setProperty("sportsman.server", server.getUrl());
        store = server.getStore();
        userId = store.newId();
        store.users.put(userId, new JSONObject().put("id", userId).put("name", "Ann").put("gender", "0")
                .put("avatar", "ann.jpg").put("description", "Runs"));
        token = store.newSession(userId);
        app = (MyApplication) RuntimeEnvironment.getApplication();
        app.getAppPrefs().edit().putString("user", "13800000000").commit();
        app.getUserPrefs().edit().putString("sessiontoken", app.encryptString(token))
                .putString("userid", app.encryptPref(userId)).putString("source", "1").commit();
        GetUserBack user = new GetUserBack();
        user.name = "Ann";
        user.gender = "0";
        user.avatar = "ann.jpg";
        user.description = "Runs";
        user.userId = userId;
        app.setUserInfo(user);
    }

    /**
     * Stops this test's server so the next test can start its own.
     */
    @After
    public void stopServer() {
        server.stop();
    }

    /** Opens the fragment as the settings rows do. */
    protected static <T extends FragmentActivity> T open(Class<T> host, Class<?> fragment) {
        return open(host, new Intent(RuntimeEnvironment.getApplication(), host)
                .putExtra("fragmentname", fragment.getName()));
    }

    /**
     * setup() takes the activity through create, start and resume, and the idle afterwards runs
     * whatever that posted.
     */
    protected static <T extends FragmentActivity> T open(Class<T> host, Intent intent) {
        T activity = Robolectric.buildActivity(host, intent).setup().get();
        idle();
        return activity;
    }

    protected static DetailActivity open(Class<?> fragment) {
        return open(DetailActivity.class, fragment);
    }

    /**
     * Runs every task currently queued on the main looper.
     */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Idles after the click so work posted by its handler runs before the next step.
     */
    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Runs the main looper until the condition holds (background tasks post their callbacks). */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Does the action and waits for the toast it shows. */
    protected static String toastAfter(Runnable action) throws InterruptedException {
        // Clearing first stops an older toast from satisfying the wait.
        ShadowToast.reset();
        action.run();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast().toString();
    }

    /** Presses OK on the confirmation a MessageDialog shows. */
    protected static void confirm(FragmentActivity activity) {
        // Idles first so the dialog fragment's transaction is committed before it is looked up by
        // the "dialog" tag.
        idle();
        ((android.support.v4.app.DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog"))
                .getDialog().findViewById(R.id.button_ok).performClick();
        idle();
    }

    /**
     * Waits for a started intent and then removes it from the queue, so repeated calls return
     * intents in the order they were started.
     */
    protected static Intent nextStarted() throws InterruptedException {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Looks up a string resource through the app, so expected texts follow the app's current
     * resources.
     */
    protected String string(int id) {
        return app.getString(id);
    }
}

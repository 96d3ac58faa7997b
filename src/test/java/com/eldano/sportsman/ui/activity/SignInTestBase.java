/*
 * Shared setup for the sign-in screen tests. Before each test it starts an ApiServer on a free
 * port, points the app at it through the sportsman.server property and resets three login SDK
 * classes; after each test it stops the server. Helpers seed a phone account, type into and click
 * views, and poll the main looper until a condition, a started screen or a toast appears. Every
 * click is followed by one idle of the main looper.
 */
package com.eldano.sportsman.ui.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.eldano.sportsman.MyApplication;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;
import server.Store;

/** The API stand-in on a free port, and the few moves the sign-in tests share. */
public abstract class SignInTestBase {

    protected ApiServer server;
    protected Store store;
    protected MyApplication app;

    @Before
    public void startServer() throws Exception {
        server = new ApiServer();
        server.start(0);
        // The property must be set before any screen under test makes a request, so it is set in
        // setup.
        System.setProperty("sportsman.server", server.getUrl());
        store = server.getStore();
        app = (MyApplication) RuntimeEnvironment.getApplication();
        Tencent.reset();
        WXAPIFactory.reset();
        SsoHandler.reset();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** A phone account as registration leaves it; complete when it has its profile. */
    protected String addPhoneUser(String phone, String password, boolean complete) throws Exception {
        // The password is stored as given, so tests compare it as plain text.
        String id = store.newId();
        store.users.put(id, new JSONObject().put("id", id).put("username", phone).put("phone", phone)
                .put("password", password).put("source", "1").put("created_at", store.now())
                .put("is_profile_complete", complete));
        return id;
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling after the click runs whatever the click posted to the main looper, so short flows
        // finish before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (background tasks post their callbacks). */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 400 rounds of idling plus a 10 ms sleep, about four seconds in all, before the
        // final check fails with timed out.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    protected static ShadowApplication application() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    /** Waits for the next screen started and takes it. */
    protected static Intent nextStarted() throws InterruptedException {
        // peek leaves the intent queued and get then removes it, so each call hands out the next
        // started screen only once.
        waitFor(() -> application().peekNextStartedActivity() != null);
        return application().getNextStartedActivity();
    }

    protected static String toastAfter(Runnable action) throws InterruptedException {
        // Clearing earlier toasts first ensures the returned text comes from this action.
        ShadowToast.reset();
        action.run();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast().toString();
    }

    protected String string(int id) {
        return app.getString(id);
    }
}

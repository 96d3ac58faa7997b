/*
 * Robolectric tests of SyncService and CommitService against an ApiServer that starts on a free
 * port for each test; the tests seed its Store and read it back. Before each test, the server
 * holds a user, a session token and one plan, and the app's preferences hold the session the way
 * the app saves it. Services are run by a helper that replays the start intents the app queued.
 * waitFor polls the main looper until the content provider and preferences reach the expected
 * state.
 */
package com.eldano.sportsman.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.data.PlanContract;
import com.eldano.sportsman.data.RecordlogContract;
import com.eldano.sportsman.data.RecordsContract;
import com.eldano.sportsman.data.ThreadsContract;
import com.igexin.sdk.PushManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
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
import org.robolectric.android.controller.ServiceController;

import server.ApiServer;
import server.Store;

@RunWith(RobolectricTestRunner.class)
public class SyncServiceTest {

    private ApiServer server;
    private Store store;
    private MyApplication app;
    private String userId;
    private String token;
    /**
     * Taken once per test, so the seeded records, the unsent row and its date strings all fall on
     * the same day.
     */
    private final long now = System.currentTimeMillis();

    @Before
    public void signIn() throws Exception {
        server = new ApiServer();
        // Port 0 lets the server choose any free port. The URL it reports reaches the app through
        // the sportsman.server property, which is set before any service runs.
        server.start(0);
        System.setProperty("sportsman.server", server.getUrl());
        store = server.getStore();
        userId = store.newId();
        store.users.put(userId, new JSONObject().put("id", userId).put("name", "Ann").put("gender", "0")
                .put("avatar", "ann.jpg").put("settings", new JSONObject().put("at_alert", 0)));
        token = store.newSession(userId);
        // The server keeps plans per user id, wrapped in a results array; the one plan p1 gives
        // the sync something to download.
        store.table("plans").put(userId, new JSONObject().put("results", new JSONArray().put(new JSONObject()
                .put("id", "p1").put("type", "long").put("name", "Core").put("description", "")
                .put("calorie", 50).put("duration", 600).put("cover", "p1.jpg").put("video", "p1.mp4"))));

        // the session as SplashActivity.saveSession stores it
        app = (MyApplication) RuntimeEnvironment.getApplication();
        app.getAppPrefs().edit().putString("user", "13800000000").commit();
        // The token and user id are stored encrypted, through encryptString and encryptPref
        // respectively.
        app.getUserPrefs().edit().putString("sessiontoken", app.encryptString(token))
                .putString("userid", app.encryptPref(userId)).putString("source", "1").commit();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void syncRoundFillsProfilePlansHistoryTotalAndCounts() throws Exception {
        // Three server records: p1 and s1 today, and p1 again the day before, with dates in
        // yyyyMMdd form.
        record("p1", 1, day(now), 30, 600);
        record("s1", 100, day(now), 20, 900);
        record("p1", 1, day(now - 86400000L), 40, 700);
        // One likes message for this user, which the wait below expects to show up as a thread row
        // with message_count 1.
        store.table("messages").put("m1", new JSONObject().put("user_id", userId).put("type", "likes")
                .put("created_at", now));

        // requestSync only queues a start intent; the startService helper below delivers it to a
        // created service.
        SyncService.requestSync(app);
        startService(SyncService.class);
        // The round finishes asynchronously, so the test polls until every part has landed: the
        // profile, the total, the thread count, the s1 log row and p1's plan row.
        waitFor(() -> app.getUserInfo() != null && app.getUserPrefs().contains("total")
                && count(ThreadsContract.CONTENT_URI, "type=2 AND message_count=1") == 1
                && count(RecordlogContract.CONTENT_URI, "id='s1' AND calorie=20") == 1
                && count(PlanContract.CONTENT_URI, "id='p1' AND calorie=30 AND duration=600") == 1);

        assertEquals("Ann", app.getUserInfo().name);
        // The user's settings object is stored as a JSON string under setting.
        assertEquals(0, new JSONObject(app.getUserPrefs().getString("setting", null)).getInt("at_alert"));
        assertTrue(app.getPrefValue("etagplan").length() > 0);
        // 90 is 30 + 20 + 40, the calories of all three seeded records, including yesterday's.
        assertEquals(90, app.getUserPrefs().getInt("total", 0));
    }

    @Test
    public void unsentRecordsAreCommittedOnceAndClientIdWhenNetworkReturns() throws Exception {
        // Initialized so that PushManager has a client id to compare against the one the server
        // stores.
        PushManager.getInstance().initialize(app);
        insertUnsentRecord();

        // The service is only created, not started, before the connectivity broadcast is sent, and
        // idling the main looper delivers that broadcast.
        Robolectric.buildService(SyncService.class).create();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        CommitService.commit(app);
        startService(CommitService.class);
        // Both must hold: the clientid flag set in preferences and the local record moved from
        // status 0 to 1.
        waitFor(() -> app.getUserPrefs().getBoolean("clientid", false) && count(RecordsContract.CONTENT_URI, "status=1") == 1);

        // Exactly one server record shows that the row was committed once.
        assertEquals(1, store.list("records").size());
        assertEquals("Core", store.list("records").get(0).getString("name"));
        assertEquals(PushManager.getInstance().getClientid(app), store.user(userId).getString("push_clientid"));
    }

    @Test
    public void refusedUploadLeavesRecordsUnsent() throws Exception {
        insertUnsentRecord();
        // With its session ended, the server refuses the upload.
        store.endSession(token);

        CommitService.commit(app);
        CommitService service = startService(CommitService.class);
        // The service stops itself after the refused call; the row keeps status 0 and the server
        // gets nothing.
        waitFor(() -> shadowOf(service).isStoppedBySelf());

        assertEquals(1, count(RecordsContract.CONTENT_URI, "status=0"));
        assertEquals(0, store.list("records").size());
    }

    @Test
    public void notModifiedPlansStayAsTheyWere() throws Exception {
        List<Message> replies = new ArrayList<>();
        Messenger replyTo = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Each reply is copied with obtain, because the looper recycles the original
                // Message after handleMessage returns.
                replies.add(Message.obtain(msg));
            }
        });
        // The service is bound directly through its Messenger; each request uses message code 1
        // and carries replyTo so an answer comes back.
        Messenger service = new Messenger(Robolectric.buildService(SyncService.class).create().get().onBind(null));
        Message plans = Message.obtain(null, 1);
        plans.replyTo = replyTo;
        service.send(plans);
        waitFor(() -> replies.size() == 1);
        // The ETag saved by the first fetch is kept so the test can check that the second fetch
        // leaves it unchanged.
        String etag = app.getPrefValue("etagplan");
        ContentValues renamed = new ContentValues();
        renamed.put("name", "Mine");
        // Renaming the local row reveals any rewrite: if the second answer is not modified, Mine
        // stays in place.
        app.getContentResolver().update(PlanContract.CONTENT_URI, renamed, "id=?", new String[]{"p1"});

        plans = Message.obtain(null, 1);
        plans.replyTo = replyTo;
        service.send(plans);
        waitFor(() -> replies.size() == 2);

        assertEquals(1, replies.get(1).what);
        assertEquals(etag, app.getPrefValue("etagplan"));
        assertEquals(1, count(PlanContract.CONTENT_URI, "id='p1' AND name='Mine'"));
    }

    /**
     * One local record for plan p1 with status 0, today's date in yyyy-MM-dd form, and the same
     * now as its datetime.
     */
    private void insertUnsentRecord() {
        ContentValues values = new ContentValues();
        values.put("id", "p1");
        values.put("type", 2);
        values.put("calorie", 25);
        values.put("duration", 300);
        values.put("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date(now)));
        values.put("datetime", now);
        values.put("status", 0);
        app.getContentResolver().insert(RecordsContract.CONTENT_URI, values);
    }

    private void record(String itemId, int type, String date, int calories, int duration) throws Exception {
        String id = store.newId();
        // Server records use the field names calories and item_id, whereas the local tables use
        // calorie and id.
        store.table("records").put(id, new JSONObject().put("id", id).put("user_id", userId).put("item_id", itemId)
                .put("type", type).put("date", date).put("calories", calories).put("duration", duration));
    }

    private static String day(long time) {
        return new SimpleDateFormat("yyyyMMdd").format(new Date(time));
    }

    /** Hands the intents the app started to one instance of the service, as the system would. */
    private <T extends android.app.Service> T startService(Class<T> type) {
        ServiceController<T> controller = Robolectric.buildService(type).create();
        Intent intent = shadowOf(app).getNextStartedService();
        // At least one start must be queued; otherwise the call under test never asked for the
        // service.
        assertNotNull(intent);
        // Start ids count up from 1, as the system would assign them. Every queued intent must
        // name this service class, and the loop ends once the queue is empty.
        for (int id = 1; intent != null; id++, intent = shadowOf(app).getNextStartedService()) {
            assertEquals(type.getName(), intent.getComponent().getClassName());
            controller.withIntent(intent).startCommand(0, id);
        }
        return controller.get();
    }

    private int count(android.net.Uri uri, String selection) {
        Cursor cursor = app.getContentResolver().query(uri, new String[]{"_id"}, selection, null, null);
        try {
            // A null cursor counts as zero rows.
            return cursor == null ? 0 : cursor.getCount();
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds of idling plus a 25 ms sleep, about five seconds in all; a last check
        // then decides pass or fail.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }
}

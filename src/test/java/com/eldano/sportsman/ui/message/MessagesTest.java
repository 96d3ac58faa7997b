/*
 * Drives the app's message screens against a local ApiServer whose Store the tests fill directly
 * or through HTTP calls made as Bob. signIn starts the server, points the app at it through the
 * sportsman.server property and writes Ann's session into the app's preferences, so every screen
 * opened later loads Ann's messages. Each list test records one event as Bob, duplicates it with
 * repeatEarlier, opens a ContainerActivity hosting the fragment and polls with waitFor until the
 * rows read by rows and collect show the expected text. The push tests broadcast payloads to the
 * app and check which activity or fragment each one starts.
 */
package com.eldano.sportsman.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.R;
import com.eldano.sportsman.data.ThreadsContract;
import com.eldano.sportsman.ui.activity.ContainerActivity;
import com.eldano.sportsman.ui.activity.CourseInfoActivity;
import com.eldano.sportsman.ui.activity.MainTabActivity;
import com.eldano.sportsman.ui.activity.PushMsgActivity;
import com.igexin.sdk.PushManager;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.ApiServer;
import server.Store;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    private ApiServer server;
    private Store store;
    private MyApplication app;
    /**
     * User ids made by user(); ann is the signed-in user and owns the feed at feedId.
     */
    private String ann;
    private String bob;
    private String feedId;

    @Before
    public void signIn() throws Exception {
        server = new ApiServer();
        // Port 0 lets the server take any free port; its URL is set as a system property before
        // any activity opens, and the app reads that property to find the server.
        server.start(0);
        System.setProperty("sportsman.server", server.getUrl());
        store = server.getStore();
        ann = user("Ann");
        bob = user("Bob");
        // Ann's feed, with a fresh id; the like and comment tests act on it.
        feedId = store.newId();
        store.table("feeds").put(feedId, new JSONObject().put("id", feedId).put("user_id", ann)
                .put("photo", "ann.jpg").put("description", "").put("created_at", store.now()));
        app = (MyApplication) RuntimeEnvironment.getApplication();
        // The app preferences get a phone number and the user preferences get the encrypted
        // session token and user id, so screens opened later run as Ann; commit writes them at
        // once, before the first activity is built.
        app.getAppPrefs().edit().putString("user", "13800000000").commit();
        app.getUserPrefs().edit().putString("sessiontoken", app.encryptString(store.newSession(ann)))
                .putString("userid", app.encryptPref(ann)).commit();
    }

    @After
    public void stop() {
        // Each test gets its own server and store from signIn, so this one is stopped after every
        // test.
        server.stop();
    }

    @Test
    public void threadListCountsALikeAndOpensTheLikes() throws Exception {
        // Bob likes Ann's feed; the request has no body.
        bobSends("POST", "/v1/feeds/" + feedId + "/likes", null);
        ListView threads = list(open(ContainerActivity.class, ThreadListFragment.class.getName()));
        waitFor(() -> text(threads).contains("Likes 1"));

        // indexOf matches a whole row, so one row must read exactly "Likes 1"; performItemClick is
        // handed a freshly built view for that row.
        int row = rows(threads).indexOf("Likes 1");
        threads.performItemClick(threads.getAdapter().getView(row, null, threads), row, 0);
        // The click only records the intent; the test starts the likes screen itself from that
        // intent below.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(PraisedListFragment.class.getName(), next.getStringExtra("fragmentname"));
        // This runs only after the thread list has shown "Likes 1", so the count was taken with
        // one message while the likes screen sees two.
        repeatEarlier();
        ActivityController<ContainerActivity> likes = Robolectric.buildActivity(ContainerActivity.class, next).setup();
        ListView list = list(likes);
        waitFor(() -> text(list).contains("Bob liked your photo"));
        assertTwoRows(list);
        // Pausing the likes screen is the step after which no thread in the app's threads provider
        // matches type=2 with a positive message_count.
        likes.pause();
        assertEquals(0, count("type=2 AND message_count>0"));

        // The like read is not counted again.
        ActivityController<ContainerActivity> again = open(ContainerActivity.class, ThreadListFragment.class.getName());
        // Waiting for the refresh to end lets the reopened list load before its rows are read;
        // contains on the row list needs a row reading just "Likes", with no count after it.
        SwipeRefreshLayout refresh = again.get().findViewById(R.id.swipeLayout);
        waitFor(() -> !refresh.isRefreshing());
        assertTrue(rows(list(again)).contains("Likes"));
    }

    @Test
    public void atMeListShowsWhoTaggedMe() throws Exception {
        // Bob's photo object is put in the store before the feed that names it is posted; the tag
        // carries Ann's user id, which makes Ann the one mentioned.
        store.putObject("feeds", "bob.jpg", new byte[]{1}, "image/jpeg");
        bobSends("POST", "/v1/feeds", "{\"photo\":\"bob.jpg\",\"description\":\"\",\"tags\":[{\"x\":0.5,\"y\":0.5,"
                + "\"name\":\"Ann\",\"type\":2,\"direction\":\"right\",\"user_id\":\"" + ann + "\"}]}");
        repeatEarlier();
        ListView list = list(open(ContainerActivity.class, AtMeListFragment.class.getName()));
        waitFor(() -> text(list).contains("Bob mentioned you"));
        assertTwoRows(list);
    }

    @Test
    public void commentListShowsTheComment() throws Exception {
        // An empty to_user posts a plain comment on Ann's feed.
        bobSends("POST", "/v1/feeds/" + feedId + "/comments", "{\"content\":\"Nice\",\"to_user\":\"\"}");
        repeatEarlier();
        ListView list = list(open(ContainerActivity.class, CommentListFragment.class.getName()));
        waitFor(() -> text(list).contains("Bob commented on your photo Nice"));
        assertTwoRows(list);
    }

    @Test
    public void noticeListShowsANewFollower() throws Exception {
        // Bob follows Ann: the path gives the follower's id, then the followee's.
        bobSends("POST", "/v1/users/" + bob + "/following/" + ann, null);
        repeatEarlier();
        ListView list = list(open(ContainerActivity.class, NoticeListFragment.class.getName()));
        waitFor(() -> text(list).contains("Bob followed you"));
        assertTwoRows(list);
    }

    @Test
    public void pushPayloadsOpenTheirScreens() throws Exception {
        // Push has to be on, or push() returns null, as the next test shows.
        PushManager.getInstance().turnOnPush(app);
        // Each pair is a payload type and the simple class name of the fragment PushMsgActivity
        // should show in R.id.content for it.
        String[][] routes = {{"add_comment", "CommentListFragment"}, {"accept_partner_invitation", "NoticeListFragment"},
                {"remind_partner", "NoticeListFragment"}, {"event", "NoticeListFragment"},
                {"follow_user", "NoticeListFragment"}, {"like_feed", "PraisedListFragment"}, {"at_user", "AtMeListFragment"}};
        for (String[] route : routes) {
            Intent next = push("{\"type\":\"" + route[0] + "\"}");
            assertEquals(PushMsgActivity.class.getName(), next.getComponent().getClassName());
            PushMsgActivity screen = Robolectric.buildActivity(PushMsgActivity.class, next).setup().get();
            // Idling lets the fragment transaction commit before the fragment in R.id.content is
            // looked up.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(route[1], screen.getSupportFragmentManager().findFragmentById(R.id.content).getClass().getSimpleName());
        }
        assertEquals(MainTabActivity.class.getName(), push("{\"type\":\"remind_exercise\"}").getComponent().getClassName());

        // The intent for MainTabActivity carries course_id as its id extra, and setting up
        // MainTabActivity with that intent goes on to start CourseInfoActivity.
        Intent course = push("{\"type\":\"new_course\",\"course_id\":\"c1\",\"course_type\":\"long\",\"course_name\":\"Core\",\"course_cover\":\"c1.jpg\"}");
        assertEquals("c1", course.getStringExtra("id"));
        Robolectric.buildActivity(MainTabActivity.class, course).setup();
        assertEquals(CourseInfoActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pushTurnedOffOrWithoutTypeOpensNothing() {
        // With the push service stopped nothing starts; once push is back on, a payload with no
        // type key still starts nothing.
        PushManager.getInstance().stopService(app);
        assertNull(push("{\"type\":\"at_user\"}"));
        PushManager.getInstance().turnOnPush(app);
        assertNull(push("{\"kind\":\"at_user\"}"));
    }

    private String user(String name) throws Exception {
        String id = store.newId();
        // Users are written straight into the store with an empty avatar; the returned id is what
        // sessions and requests use.
        store.users.put(id, new JSONObject().put("id", id).put("name", name).put("avatar", ""));
        return id;
    }

    /** Bob does something through the stand-in's other endpoints, as his app would. */
    private void bobSends(String method, String path, String body) throws Exception {
        // Each call opens a new session for Bob in the store and sends its token as
        // X-Session-Token; the request goes out when getResponseCode is read, and the reply must
        // be 201.
        HttpURLConnection connection = (HttpURLConnection) new URL(server.getUrl() + path).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("X-Session-Token", store.newSession(bob));
        // Without a body no output stream is opened, so the request carries no content.
        if (body != null) {
            connection.setDoOutput(true);
            connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(201, connection.getResponseCode());
    }

    /** Leaves each message once more, as Bob did the same three days earlier. */
    private void repeatEarlier() throws Exception {
        for (JSONObject message : store.list("messages")) {
            String id = store.newId();
            // Each copy is parsed from the original's text, so the message already in the store is
            // left as it was; the new id keeps the copy a separate row, 3 * 86400000 = 259200000
            // ms earlier.
            store.table("messages").put(id, new JSONObject(message.toString()).put("id", id)
                    .put("created_at", message.getLong("created_at") - 3 * 86400000L));
        }
    }

    /** Two rows by the same user, drawn into one recycled view, still show their own times. */
    private static void assertTwoRows(ListView list) {
        List<String> rows = rows(list);
        assertEquals(2, rows.size());
        // The two rows share user and text, so only what each row sets for itself can make them
        // differ.
        assertTrue(!rows.get(0).equals(rows.get(1)));
    }

    /** The Getui stand-in's broadcast of a payload; the activity it started, or null. */
    private Intent push(String payload) {
        // setPackage limits the broadcast to the app's own receivers; the payload travels as UTF-8
        // bytes next to the action extra.
        Intent intent = new Intent("com.igexin.sdk.action.sportsman").setPackage(app.getPackageName())
                .putExtra("action", 10001).putExtra("payload", payload.getBytes(StandardCharsets.UTF_8));
        app.sendBroadcast(intent);
        // Idling runs the receiver and whatever it posts before the started activity is read; null
        // means nothing was started.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    private ActivityController<ContainerActivity> open(Class<ContainerActivity> host, String fragment) {
        // setup() takes the activity through create, start and resume and makes it visible,
        // hosting the fragment named by fragmentname.
        Intent intent = new Intent(app, host).putExtra("fragmentname", fragment);
        return Robolectric.buildActivity(host, intent).setup();
    }

    private static ListView list(ActivityController<? extends ContainerActivity> screen) {
        // Idling first lets pending main-thread work, such as adding the fragment's view, finish
        // before android.R.id.list is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return (ListView) screen.get().findViewById(android.R.id.list);
    }

    /** The shown texts of each row, a line a row; a row reuses the view of the one before, as a list does. */
    private static String text(ListView list) {
        return String.join("\n", rows(list));
    }

    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        View view = null;
        // A null adapter, as on a list not filled yet, gives no rows.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            StringBuilder row = new StringBuilder();
            // As in a real ListView, the previous view is only passed as convertView when item i
            // has the same view type as item i-1; otherwise the adapter gets null and builds a new
            // view. For rows 0 and 1 of one type, row 1 is drawn into row 0's view.
            boolean sameType = i > 0 && adapter.getItemViewType(i) == adapter.getItemViewType(i - 1);
            view = adapter.getView(i, sameType ? view : null, list);
            collect(view, row);
            rows.add(row.toString().trim());
        }
        return rows;
    }

    private static void collect(View view, StringBuilder text) {
        // A GONE or INVISIBLE view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            // Each non-empty TextView adds its text and a space, so "Likes" and "1" give "Likes 1
            // ", which rows trims to "Likes 1"; empty ones add nothing.
            text.append(((TextView) view).getText()).append(((TextView) view).length() > 0 ? " " : "");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    private int count(String selection) {
        // The cursor from the app's threads provider is closed by try-with-resources.
        try (Cursor cursor = app.getContentResolver().query(ThreadsContract.CONTENT_URI, new String[]{"_id"},
                selection, null, null)) {
            return cursor.getCount();
        }
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds of idling the main looper and sleeping 25 ms, about 5 seconds, so
        // callbacks posted from background work can run; if the condition is still false, the
        // final assert fails the test.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }
}

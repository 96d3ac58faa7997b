/*
 * Runs a guided workout and a course video in the test runner against a local API server, with a
 * signed-in user plus plan and section rows inserted before each test. Every media source reports
 * the same fixed length, so playback moves only as far as the main looper is advanced. runUntil
 * steps the looper in 100 ms slices and sleeps briefly so background loaders can work. Each test
 * drives the screen to its result dialog, found by the dialog tag, then checks the plan and record
 * rows, and for the workout also the record committed to the server.
 */
package com.eldano.sportsman.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.TextView;

import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.R;
import com.eldano.sportsman.data.PlanContract;
import com.eldano.sportsman.data.RecordsContract;
import com.eldano.sportsman.data.SectionsContract;
import com.eldano.sportsman.service.AudioService;
import com.eldano.sportsman.service.CommitService;
import com.eldano.sportsman.ui.dialog.ResultDialog;
import com.eldano.sportsman.ui.dialog.TipDialog;
import com.eldano.sportsman.ui.dialog.VolumeDialog;
import com.eldano.sportsman.widget.video.VideoView2;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import server.ApiServer;
import server.Store;

/** Guided workout and course video, each run to its recorded session. */
@RunWith(RobolectricTestRunner.class)
public class WorkoutTest {

    /**
     * Formatted once when the test instance is created, so the date assertions compare against the
     * day the test began.
     */
    private final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    private ApiServer server;
    private Store store;
    private MyApplication app;

    @Before
    public void setUp() throws Exception {
        server = new ApiServer();
        // Port 0 picks a free port; the resulting URL is then published for the app through a
        // system property.
        server.start(0);
        System.setProperty("sportsman.server", server.getUrl());
        store = server.getStore();
        String userId = store.newId();
        store.users.put(userId, new JSONObject().put("id", userId).put("name", "Ann"));
        app = (MyApplication) RuntimeEnvironment.getApplication();
        app.getAppPrefs().edit().putString("user", "13800000000").commit();
        // The session token and user id go into the user preferences encrypted; the phone number
        // goes into the app preferences.
        app.getUserPrefs().edit().putString("sessiontoken", app.encryptString(store.newSession(userId)))
                .putString("userid", app.encryptPref(userId)).commit();
        // every video and sound the players open plays for ten minutes
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        // A planned group at status 2 and a course at status 0, both with sindex 0.
        insert(PlanContract.CONTENT_URI, "id", "g1", "name", "Core", "type", 2, "status", 2, "sindex", 0);
        insert(PlanContract.CONTENT_URI, "id", "c1", "name", "Yoga", "type", 1, "status", 0, "sindex", 0);
        // one set of two reps of one second, then two sets of two timed seconds
        insert(SectionsContract.CONTENT_URI, "id", "s1", "gid", "g1", "name", "Squat", "video", "s1.mp4",
                "count", 2, "video_duration", 1, "duration", 0, "exgroup", 1);
        insert(SectionsContract.CONTENT_URI, "id", "s2", "gid", "g1", "name", "Plank", "video", "s2.mp4",
                "count", 0, "video_duration", 0, "duration", 2, "exgroup", 2);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void workoutOfTwoExercisesIsRecordedAndCommitted() throws Exception {
        ExerciseActionActivity activity = startWorkout();
        // Two reps of 1 s make 2 and two sets of 2 s make 4, matching the duration of 6 asserted
        // below; the calorie figure equals the cal extra of 80.
        runUntil(() -> dialog(activity) instanceof ResultDialog);

        assertEquals("80cal", text(dialog(activity).getView(), R.id.sports_tv_cal_finish));
        assertEquals(1, count(PlanContract.CONTENT_URI, "id='g1' AND duration=6 AND calorie=80 AND date='" + today + "'"));
        assertEquals(1, count(RecordsContract.CONTENT_URI, "id='g1' AND type=2 AND duration=6 AND calorie=80 AND status=0"));
        Intent commit = shadowOf(app).getNextStartedService();
        // Other services may have been started first, so started intents are skipped until the
        // commit service's intent is reached.
        while (!CommitService.class.getName().equals(commit.getComponent().getClassName())) {
            commit = shadowOf(app).getNextStartedService();
        }
        Robolectric.buildService(CommitService.class, commit).create().startCommand(0, 1);
        // Once the commit service has run, the local record is expected at status 1 and the server
        // store holds the 6-second record.
        runUntil(() -> count(RecordsContract.CONTENT_URI, "status=1") == 1);
        assertEquals(6, store.list("records").get(0).getInt("duration"));
    }

    @Test
    public void pausedSetResumesWithoutCountingThePause() throws Exception {
        ExerciseActionActivity activity = startWorkout();
        // Waits until the title reads 1 before opening the tip.
        runUntil(() -> "1".equals(text(activity.getWindow().getDecorView(), R.id.title)));

        activity.findViewById(R.id.prompt).performClick();
        runUntil(() -> dialog(activity) instanceof TipDialog);
        assertFalse(text(dialog(activity).getView(), R.id.description).isEmpty());
        // Thirty seconds pass while the tip is open, yet the title does not change, so the set
        // stays paused.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("1", text(activity.getWindow().getDecorView(), R.id.title));

        dialog(activity).getView().findViewById(R.id.ok).performClick();
        activity.findViewById(R.id.voice).performClick();
        runUntil(() -> dialog(activity) instanceof VolumeDialog);
        assertEquals("Turn music off", text(dialog(activity).getView(), R.id.text_backmusic));
        dialog(activity).getView().findViewById(R.id.btn_ok).performClick();
        runUntil(() -> dialog(activity) instanceof ResultDialog);
        Cursor cursor = app.getContentResolver().query(RecordsContract.CONTENT_URI, new String[]{"duration"},
                "id='g1'", null, null);
        assertTrue(cursor.moveToFirst());
        // The recorded time leaves out the 30 seconds of pause, allowing one second of slack over
        // the 6 of the first test.
        assertTrue(cursor.getInt(0) >= 6 && cursor.getInt(0) <= 7);
        cursor.close();
    }

    @Test
    public void courseVideoSessionOverAMinuteIsRecorded() throws Exception {
        // At 0.2 calories per second, 90 seconds give the 18 calories asserted.
        Video2Activity activity = playCourse(90);

        assertEquals("18cal", text(dialog(activity).getView(), R.id.sports_tv_cal_finish));
        assertEquals(1, count(PlanContract.CONTENT_URI, "id='c1' AND duration=90 AND calorie=18 AND date='" + today + "'"));
        assertEquals(1, count(RecordsContract.CONTENT_URI, "id='c1' AND type=1 AND duration=90 AND status=0"));
    }

    @Test
    public void courseVideoSessionOfAMinuteIsNotRecorded() throws Exception {
        // Sixty seconds is not over the minute, so the session shows 0 calories and writes no
        // record.
        Video2Activity activity = playCourse(60);

        assertEquals("0cal", text(dialog(activity).getView(), R.id.sports_tv_cal_finish));
        assertEquals(0, count(RecordsContract.CONTENT_URI, null));
    }

    private ExerciseActionActivity startWorkout() throws Exception {
        // bindService from the activity receives this AudioService's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioService.class),
                Robolectric.buildService(AudioService.class).create().get().onBind(null));
        Intent intent = new Intent(app, ExerciseActionActivity.class).putExtra("id", "g1")
                .putExtra("restinterval", 1).putExtra("cal", 80);
        return Robolectric.buildActivity(ExerciseActionActivity.class, intent).setup().get();
    }

    /** Plays the course for the given seconds, then closes it with the back key and confirms. */
    private Video2Activity playCourse(int seconds) throws Exception {
        Intent intent = new Intent(app, Video2Activity.class).putExtra("path", server.getUrl() + "/videos/c1.mp4")
                .putExtra("name", "Yoga").putExtra("id", "c1").putExtra("percal", 0.2f);
        Video2Activity activity = Robolectric.buildActivity(Video2Activity.class, intent).setup().get();
        SurfaceHolder holder = ((VideoView2) activity.findViewById(R.id.player)).getHolder();
        // Calling surfaceCreated by hand on every registered callback is what starts playback,
        // which isPlaying confirms below.
        for (SurfaceHolder.Callback callback : shadowOf((VideoView2) activity.findViewById(R.id.player))
                .getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));

        // Back opens a confirmation dialog first; pressing OK there ends the session and leaves
        // the result dialog under the same tag.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        dialog(activity).getView().findViewById(R.id.button_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog(activity) instanceof ResultDialog);
        return activity;
    }

    private void insert(android.net.Uri uri, Object... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            // Every value is stored as its string form, so a number such as 2 arrives as "2".
            values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        }
        app.getContentResolver().insert(uri, values);
    }

    private int count(android.net.Uri uri, String selection) {
        Cursor cursor = app.getContentResolver().query(uri, new String[]{"_id"}, selection, null, null);
        try {
            // A null cursor counts as zero rows; the finally block closes any cursor that was
            // opened.
            return cursor == null ? 0 : cursor.getCount();
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    private static Fragment dialog(FragmentActivity activity) {
        // Every dialog these screens show is looked up by the tag dialog, so this returns
        // whichever one is current, or null.
        return activity.getSupportFragmentManager().findFragmentByTag("dialog");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Runs the main looper in 100 ms steps, letting the loader's thread work, until done. */
    private static void runUntil(BooleanSupplier done) throws InterruptedException {
        // At most 600 steps, which is sixty seconds of looper time. The 2 ms sleep gives other
        // threads real time between steps, and the final assertion fails the test if the condition
        // never held.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(2);
        }
        assertTrue(done.getAsBoolean());
    }
}

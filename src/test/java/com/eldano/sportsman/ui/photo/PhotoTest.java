/*
 * Walks a photo through the posting screens against the store held by FeedTestBase. The crop
 * screen saves a 640x640 copy and starts the filter screen, a saved filtered picture starts the
 * tag screen, tags come back from the tag and people pickers, and the publish screen uploads to
 * the server and returns to MainTabActivity. Started activities are only recorded, so each screen
 * is shown on its own with show(), using the path the previous step's intent carried. Every tag
 * takes the same order of steps: tap the picture, press a dialog button, take the picker's intent,
 * then hand back its result with reply or receiveResult. The other tests check the tag limit, a
 * failed upload and parcel round trips.
 */
package com.eldano.sportsman.ui.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Parcel;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.eldano.sportsman.R;
import com.eldano.sportsman.data.FeedsContract;
import com.eldano.sportsman.data.FollowsContract;
import com.eldano.sportsman.network.feed.FeedBack;
import com.eldano.sportsman.network.feed.FeedInfo;
import com.eldano.sportsman.ui.activity.ContainerActivity;
import com.eldano.sportsman.ui.activity.DetailActivity;
import com.eldano.sportsman.ui.activity.MainTabActivity;
import com.eldano.sportsman.ui.activity.OpenActivity;
import com.eldano.sportsman.ui.detail2.FeedTestBase;
import com.eldano.sportsman.ui.detail2.FollowFragment;

import java.io.File;
import java.io.FileOutputStream;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Crop, filter, tags and @people, publish. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoTest extends FeedTestBase {

    @Test
    public void cropFilterTagAndPublish() throws Exception {
        // Ann and the signed-in user follow each other in the store, and Ann's feed is added with
        // "run", the name the first published tag is later expected to carry.
        String ann = addUser("Ann");
        addRow("follows", me + "/" + ann, "follower", me, "followee", ann);
        addRow("follows", ann + "/" + me, "follower", ann, "followee", me);
        addFeed(ann, "run", store.now());
        ContentValues row = new ContentValues();
        row.put("id", ann);
        row.put("name", "Ann");
        row.put("avatar", "");
        row.put("description", "");
        // The local follows provider gets Ann as well; the @ list below waits for exactly one
        // person.
        app.getContentResolver().bulkInsert(FollowsContract.CONTENT_URI, new ContentValues[] {row});

        // An 800x600 picture goes to the crop screen; bitmap is set only once the picture has
        // loaded, hence the wait before save.
        ImageClipFragment clip = show(DetailActivity.class, ImageClipFragment.class, "path", photo(800, 600));
        waitFor(() -> clip.bitmap != null);
        click(clip.rootView.findViewById(R.id.save));
        Intent filter = started(clip.getActivity());
        assertEquals(ImageFilterFragment.class.getName(), filter.getStringExtra("fragmentname"));
        // inJustDecodeBounds reads only the saved file's size, which must be 640x640 although the
        // source was 800x600.
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filter.getStringExtra("path"), size);
        assertEquals(640, size.outWidth);
        assertEquals(640, size.outHeight);

        // reqGlEsVersion 0x20000 makes the device report OpenGL ES 2.0 (major version in the high
        // 16 bits) before the filter screen is shown.
        ConfigurationInfo gles2 = new ConfigurationInfo();
        gles2.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles2);
        ImageFilterFragment filters = show(ContainerActivity.class, ImageFilterFragment.class, "path",
                filter.getStringExtra("path"));
        // The second button of the filter panel must be Mono, and clicking it must put the
        // grayscale filter on the image view.
        RadioButton mono = (RadioButton) ((RadioGroup) filters.rootView.findViewById(R.id.filter_panel)).getChildAt(1);
        assertEquals("Mono", mono.getText().toString());
        click(mono);
        assertTrue(filters.imageView.getFilter() instanceof GPUImageGrayscaleFilter);
        // Publish captures the GL rendering, which has no GL context here: the saved picture goes on.
        new FilterSaveListener(filters).onSaved(photo(640, 640));
        // onSaved must start the tag screen, passing the saved path along.
        Intent tagging = started(filters.getActivity());
        assertEquals(TagMakeFragment.class.getName(), tagging.getStringExtra("fragmentname"));

        TagMakeFragment tags = show(DetailActivity.class, TagMakeFragment.class, "path", tagging.getStringExtra("path"));
        // A tap at (100, 100) opens the tag dialog; button A leads to the tag picker, started for
        // a result, whose intent picker() takes before the picker screen is shown on its own.
        tap(tags, 100, 100);
        click(tags.dialog.getDialog().findViewById(R.id.gamepad_btnA));
        Intent pickTag = picker(tags);
        SelectTagFragment select = show(ContainerActivity.class, SelectTagFragment.class);
        waitFor(() -> select.adapter.getCount() == 1);
        ((android.widget.ListView) select.getView().findViewById(android.R.id.list)).performItemClick(null, 0, 0);
        reply(tags, pickTag, select.getActivity());

        // A second tap, at (200, 50), with button B leads to the people picker instead.
        tap(tags, 200, 50);
        click(tags.dialog.getDialog().findViewById(R.id.gamepad_btnB));
        Intent pickPerson = picker(tags);
        AtPersonFragment person = show(ContainerActivity.class, AtPersonFragment.class);
        android.widget.ListView people = (android.widget.ListView) person.getView().findViewById(android.R.id.list);
        waitFor(() -> people.getAdapter() != null && people.getAdapter().getCount() == 1);
        people.performItemClick(people.getAdapter().getView(0, null, people), 0, 0);
        reply(tags, pickPerson, person.getActivity());
        // The tag view holds one child more than its tags, so two tags give 3, just as five give 6
        // in aSixthTagIsRefused.
        assertEquals(3, tags.tagMakeView.getChildCount());

        click(tags.rootView.findViewById(R.id.btn_title_action));
        Intent publishing = started(tags.getActivity());
        assertEquals(OpenActivity.class.getName(), publishing.getComponent().getClassName());
        FragmentActivity host = Robolectric.buildActivity(OpenActivity.class, publishing).setup().get();
        idle();
        // The publish fragment is the host's first fragment.
        PublishFragment publish = (PublishFragment) host.getSupportFragmentManager().getFragments().get(0);
        publish.descriptionInput.setText("Morning run");
        ((CheckBox) publish.rootView.findViewById(R.id.share_qq)).setChecked(true);
        while (shadowOf(host).getNextStartedActivity() != null) {
            // The started-activity queue is the application's: drop what the earlier steps left.
        }
        click(publish.rootView.findViewById(R.id.publish));
        Intent home = started(host);
        assertEquals(MainTabActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("share", false));

        JSONObject feed = null;
        // The feed posted by the signed-in user; if several match, the last one listed is kept.
        for (JSONObject f : store.list("feeds")) {
            if (f.optString("user_id").equals(me)) {
                feed = f;
            }
        }
        assertEquals("Morning run", feed.getString("description"));
        assertTrue(store.getObject("feeds", feed.getString("photo")) != null);
        // Tags are sent in the order they were made: the picked tag with type 1, then Ann with her
        // user id.
        JSONArray sent = feed.getJSONArray("tags");
        assertEquals("run", sent.getJSONObject(0).getString("name"));
        assertEquals(1, sent.getJSONObject(0).getInt("type"));
        assertEquals("Ann", sent.getJSONObject(1).getString("name"));
        assertEquals(ann, sent.getJSONObject(1).getString("user_id"));
        // Everything after "fid=" in the share bundle's targetUrl must be the new feed's id.
        assertEquals(home.getBundleExtra("qq").getString("targetUrl").split("fid=")[1], feed.getString("id"));

        // Showing FollowFragment must bring the new feed into the local feeds provider; the wait
        // polls until exactly one row with that id has status 1, closing each cursor.
        show(ContainerActivity.class, FollowFragment.class);
        String id = feed.getString("id");
        waitFor(() -> {
            Cursor shown = app.getContentResolver().query(FeedsContract.CONTENT_URI, new String[] {"id"},
                    "status=? AND id=?", new String[] {"1", id}, null);
            boolean found = shown.getCount() == 1;
            shown.close();
            return found;
        });
    }

    @Test
    public void aSixthTagIsRefused() throws Exception {
        TagMakeFragment tags = show(DetailActivity.class, TagMakeFragment.class, "path", photo(640, 640));
        // Five taps down a diagonal, from (40, 40) to (240, 240), each add a tag named t0 to t4 by
        // handing the picker intent an OK result directly.
        for (int i = 0; i < 5; i++) {
            tap(tags, 40 + i * 50, 40 + i * 50);
            click(tags.dialog.getDialog().findViewById(R.id.gamepad_btnA));
            Intent pick = picker(tags);
            shadowOf(tags.getActivity()).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("name", "t" + i));
            idle();
        }
        assertEquals(6, tags.tagMakeView.getChildCount());
        // The sixth tap must add no child and must show the max_tag_msg toast.
        tap(tags, 300, 300);
        assertEquals(6, tags.tagMakeView.getChildCount());
        assertEquals(string(R.string.max_tag_msg), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedUploadPublishesNothing() throws Exception {
        // Port 1 on the loopback address keeps the upload from reaching the test server.
        System.setProperty("sportsman.server", "http://127.0.0.1:1");
        // The publish screen gets only a bare FeedInfo and a 640x640 picture.
        Intent intent = new Intent().putExtra("fragmentname", PublishFragment.class.getName())
                .putExtra("path", photo(640, 640)).putExtra("feed", new com.eldano.sportsman.network.feed.FeedInfo());
        FragmentActivity host = Robolectric.buildActivity(OpenActivity.class, intent).setup().get();
        idle();
        PublishFragment publish = (PublishFragment) host.getSupportFragmentManager().getFragments().get(0);
        click(publish.rootView.findViewById(R.id.publish));
        // The toast comes only after the failed request returns, so the test waits for any toast
        // before checking that it is http_neterror.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(string(R.string.http_neterror), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(host).getNextStartedActivity());
        assertTrue(store.list("feeds").isEmpty());
    }

    @Test
    public void feedParcelsReadBackWhole() {
        FeedInfo info = new FeedInfo();
        Parcel parcel = Parcel.obtain();
        // writeParcelable stores the class name before the fields, and readParcelable uses that
        // name to find the creator.
        parcel.writeParcelable(info, 0);
        parcel.setDataPosition(0);
        parcel.readParcelable(FeedInfo.class.getClassLoader());
        // Reading leaves the parcel to its owner, who may read it again.
        parcel.setDataPosition(0);
        assertNotNull(parcel.readParcelable(FeedInfo.class.getClassLoader()));
        parcel.recycle();

        FeedBack feed = new FeedBack();
        feed.relation = "1";
        Parcel entry = Parcel.obtain();
        // writeToParcel writes only the fields, so the creator reads them back directly; relation
        // must come back unchanged.
        feed.writeToParcel(entry, 0);
        entry.setDataPosition(0);
        assertEquals("1", ((FeedBack) FeedBack.CREATOR.createFromParcel(entry)).relation);
        entry.recycle();
    }

    private void tap(TagMakeFragment tags, float x, float y) {
        // A down at 0 ms and an up at 10 ms at the same point make one tap; idle then runs
        // whatever the tap posted.
        tags.tagMakeView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        tags.tagMakeView.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** The picker's result handed back to the tag screen that asked for it. */
    private void reply(TagMakeFragment tags, Intent request, Activity picker) {
        // The picker must have finished after setting its result; its result code and intent then
        // go to the tag screen's activity, as if the picker had returned.
        assertTrue(picker.isFinishing());
        shadowOf(tags.getActivity()).receiveResult(request, shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());
        idle();
    }

    private static Intent started(Activity from) throws InterruptedException {
        Intent next = null;
        // Polls up to 1500 times with 10 ms sleeps, about 15 seconds, idling the main looper each
        // round; null if nothing was started.
        for (int i = 0; i < 1500 && next == null; i++) {
            idle();
            next = shadowOf(from).getNextStartedActivity();
            Thread.sleep(10);
        }
        return next;
    }

    private static Intent picker(TagMakeFragment tags) {
        // The request the tag screen made for a result, which reply later answers.
        return shadowOf(tags.getActivity()).getNextStartedActivityForResult().intent;
    }

    private String photo(int width, int height) throws Exception {
        // A solid blue picture of the given size, saved as JPEG at quality 90 into a temp file;
        // the screens take its path.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        File file = File.createTempFile("photo", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }
}

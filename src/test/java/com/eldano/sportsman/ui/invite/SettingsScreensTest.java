/*
 * Tests the feedback form, the cache-clearing screen and the about screen. Feedback is sent with
 * trimmed content, the email and the user id, and a malformed email is refused without storing
 * anything. Files of known sizes are written into the image cache and video folders, and the test
 * checks the sizes shown, clears the image cache, then deletes the videos and checks that the
 * related plan group is reset.
 */
package com.eldano.sportsman.ui.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.widget.CheckBox;
import android.widget.ListView;

import com.eldano.sportsman.R;
import com.eldano.sportsman.data.PlanContract;
import com.eldano.sportsman.ui.activity.ContainerActivity;
import com.eldano.sportsman.ui.activity.DetailActivity;
import com.eldano.sportsman.util.StoragePaths;
import com.eldano.sportsman.util.storage.StorageUtils;
import com.eldano.sportsman.util.image.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;
import org.junit.Test;

/** Feedback, caches and about. */
public class SettingsScreensTest extends SettingsTestBase {

    @Test
    public void feedbackIsSent() throws Exception {
        DetailActivity screen = open(SuggestionFragment.class);
        // Leading and trailing spaces are expected to be trimmed in the stored row, and the field
        // is emptied after success.
        type(screen, R.id.et_content, " More yoga please ");
        type(screen, R.id.et_email, "ann@mail.example.com");

        assertEquals(string(R.string.msg_submit_success), toastAfter(() -> click(screen, R.id.btn_submit)));
        assertEquals("", text(screen, R.id.et_content));
        JSONObject row = store.list("feedback").get(0);
        assertEquals("More yoga please", row.getString("content"));
        assertEquals("ann@mail.example.com", row.getString("email"));
        assertEquals(userId, row.getString("user_id"));
    }

    @Test
    public void malformedEmailIsRefused() throws Exception {
        DetailActivity screen = open(SuggestionFragment.class);
        type(screen, R.id.et_content, "More yoga please");
        type(screen, R.id.et_email, "ann@mail");

        assertEquals(string(R.string.msg_error_email_format), toastAfter(() -> click(screen, R.id.btn_submit)));
        assertTrue(store.list("feedback").isEmpty());
    }

    /**
     * Creates the parent folders, then writes size zero bytes, so the file's length is exactly
     * size.
     */
    private static File write(String path, int size) throws IOException {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    @Test
    public void imageCacheAndVideosAreCleared() throws Exception {
        // Other tests' downloads share the storage: start from none.
        StorageUtils.deleteFile(new File(StoragePaths.getVideoDir()));
        StorageUtils.deleteFile(new File(StoragePaths.getActionsDir()));
        // The image cache gets 2048 bytes, shown as 2.00K. The two video folders get 1024 + 512 =
        // 1536 bytes, shown as 1.50K.
        write(ImageLoader.getInstance().getDiskCache().getDirectory() + "/img1", 2048);
        File video = write(StoragePaths.getVideoDir() + "core.mp4", 1024);
        write(StoragePaths.getActionsDir() + "squat.mp4", 512);
        // A plan group with status 2, which the test expects to be 0 after the videos are deleted.
        ContentValues group = new ContentValues();
        group.put("id", "g1");
        group.put("type", 2);
        group.put("status", 2);
        app.getContentResolver().insert(PlanContract.CONTENT_URI, group);
        String size = string(R.string.clear_cache_size);
        DetailActivity screen = open(ClearCacheFragment.class);
        // Sizes appear only once they have been computed, so the test polls for the video figure.
        waitFor(() -> text(screen, R.id.cache_video_size).equals(size + "1.50K"));
        assertEquals(size + "2.00K", text(screen, R.id.cache_size));

        click(screen, R.id.btn_clear);
        confirm(screen);
        waitFor(() -> text(screen, R.id.cache_size).equals(size + "0.00B"));

        click(screen, R.id.rl_cache_video);
        Intent next = nextStarted();
        // The "action" extra carries 512, the byte count written into the actions folder.
        assertEquals(512L, next.getLongExtra("action", 0));
        ContainerActivity list = open(ContainerActivity.class, next);
        ListView rows = list.findViewById(android.R.id.list);
        assertEquals(2, rows.getAdapter().getCount());
        // Both rows are ticked; deleting them removes core.mp4 and the whole actions folder and
        // leaves the list empty.
        for (int i = 0; i < 2; i++) {
            ((CheckBox) rows.getAdapter().getView(i, null, rows).findViewById(R.id.checkbox)).performClick();
        }
        click(list, R.id.btn_right);
        assertFalse(video.exists());
        assertFalse(new File(StoragePaths.getActionsDir()).exists());
        assertEquals(0, rows.getAdapter().getCount());
        try (Cursor plan = app.getContentResolver().query(PlanContract.CONTENT_URI, null, "id='g1'", null, null)) {
            plan.moveToFirst();
            assertEquals(0, plan.getInt(plan.getColumnIndex("status")));
        }
    }

    @Test
    public void aboutChecksForUpdates() throws Exception {
        DetailActivity screen = open(AboutFragment.class);
        // The version row is expected to show the app_name string, and the update check to end
        // with the already-latest toast.
        assertEquals(string(R.string.app_name), text(screen, R.id.tv_version_name));

        assertEquals(string(R.string.msg_current_is_lastest), toastAfter(() -> click(screen, R.id.ll_update)));
    }
}

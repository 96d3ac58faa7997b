/*
 * Edits the profile through each row and then saves: name and intro through editors that return a
 * result, gender through a list dialog, and the avatar through a gallery pick followed by a crop.
 * The test then checks the Store user, the uploaded avatar object, and the user info cached by the
 * app. A second test expects a name already used by another user to be refused.
 */
package com.eldano.sportsman.ui.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.ViewGroup;

import com.eldano.sportsman.R;
import com.eldano.sportsman.ui.activity.DetailActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class ProfileTest extends SettingsTestBase {

    /** Runs the screen a row of MyInfoFragment opened for its result and hands the result back. */
    private void editIn(DetailActivity myInfo, String text) throws InterruptedException {
        // peek leaves the intent queued, and the same intent is handed to receiveResult so that
        // Robolectric can match it to its request.
        Intent edit = shadowOf(myInfo).peekNextStartedActivityForResult().intent;
        DetailActivity editor = open(DetailActivity.class, edit);
        type(editor, R.id.edit, text);
        click(editor, R.id.headerRight);
        // Waiting for the editor to finish ensures its result code and result intent are set
        // before they are read.
        waitFor(editor::isFinishing);
        shadowOf(myInfo).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        idle();
    }

    @Test
    public void editsNameIntroGenderAndAvatarThenSaves() throws Exception {
        DetailActivity myInfo = open(MyInfoFragment.class);
        assertEquals("Ann", text(myInfo, R.id.details_name));

        click(myInfo, R.id.details_name);
        editIn(myInfo, "Bolt");
        click(myInfo, R.id.details_introduction);
        editIn(myInfo, "Sprints daily");
        click(myInfo, R.id.details_gender);
        // List position 1 is chosen and saved as the string "1".
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        idle();

        // the avatar: gallery, then the crop returns the picture
        click(myInfo, R.id.head_img);
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((ViewGroup) sheet.findViewById(R.id.actionSheetItemContainer)).getChildAt(1).performClick();
        Intent pick = shadowOf(myInfo).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The gallery returns a content URI, and the app then starts a crop whose result carries a
        // 300×300 bitmap in its "data" extra.
        shadowOf(myInfo).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(myInfo).peekNextStartedActivityForResult().intent;
        shadowOf(myInfo).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
        idle();

        click(myInfo, R.id.btn_right);
        waitFor(myInfo::isFinishing);

        JSONObject user = store.user(userId);
        assertEquals("Bolt", user.getString("name"));
        assertEquals("Sprints daily", user.getString("description"));
        assertEquals("1", user.getString("gender"));
        String avatar = user.getString("avatar");
        // The avatar key starts with the user id and an underscore, and its bytes are stored under
        // "avatars".
        assertTrue(avatar.startsWith(userId + "_"));
        assertNotNull(store.getObject("avatars", avatar));
        assertEquals("Bolt", app.getUserInfo().name);
        assertEquals(avatar, app.getUserInfo().avatar);
    }

    @Test
    public void takenNicknameIsRefused() throws Exception {
        String other = store.newId();
        store.users.put(other, new JSONObject().put("id", other).put("name", "Taken"));
        DetailActivity editor = open(DetailActivity.class, new Intent(app, DetailActivity.class)
                .putExtra("fragmentname", NameFragment.class.getName()).putExtra("name", "Ann"));
        type(editor, R.id.edit, "Taken");

        assertEquals(string(R.string.dialog_nick_name_exist), toastAfter(() -> click(editor, R.id.headerRight)));
        assertFalse(editor.isFinishing());
    }
}

/*
 * Runs FillDataActivity with the extras registration hands over, against an incomplete account in
 * the Store. The first test enters a nickname and gender and picks a photo through the action
 * sheet, a gallery result and a second result carrying a bitmap; saving opens the plan picker,
 * whose intermediate button then seeds two plans on the server and locally. The second test shows
 * that an empty nickname stops the save.
 */
package com.eldano.sportsman.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;

import com.eldano.sportsman.R;
import com.eldano.sportsman.data.PlanContract;
import com.eldano.sportsman.ui.login.CommendFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** A new account fills in its profile with a photo, then picks its starting plan. */
@RunWith(RobolectricTestRunner.class)
public class FillDataTest extends SignInTestBase {

    private FillDataActivity open(String id) {
        Intent intent = new Intent().putExtra("user", "13800000008").putExtra("userid", id)
                .putExtra("time", "1").putExtra("token", store.newSession(id)).putExtra("source", "1");
        return Robolectric.buildActivity(FillDataActivity.class, intent).setup().get();
    }

    @Test
    public void profileWithPhotoThenStartingPlan() throws Exception {
        String id = addPhoneUser("13800000008", "secret8", false);
        FillDataActivity fill = open(id);
        type(fill, R.id.editText2, "Ann");
        click(fill, R.id.tv_sex);
        // Item 0 of the gender dialog is saved as gender "0", as checked below.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);

        click(fill, R.id.iv_avatar);
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((ViewGroup) sheet.findViewById(R.id.actionSheetItemContainer)).getChildAt(1).performClick();
        shadowOf(fill).receiveResult(nextStarted(), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        Bitmap photo = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        shadowOf(fill).receiveResult(nextStarted(), Activity.RESULT_OK, new Intent().putExtra("data", photo));
        // Clicking iv_male saves the profile and starts the next screen.
        click(fill, R.id.iv_male);

        Intent commend = nextStarted();
        assertEquals(CommendFragment.class.getName(), commend.getStringExtra("fragmentname"));
        JSONObject user = store.user(id);
        assertEquals("Ann", user.getString("name"));
        assertEquals("0", user.getString("gender"));
        // The uploaded avatar's key starts with the user id and an underscore, and the object
        // exists under avatars.
        assertTrue(user.getString("avatar").startsWith(id + "_"));
        assertNotNull(store.getObject("avatars", user.getString("avatar")));
        assertEquals("13800000008", app.getUserName());
        assertEquals(id, store.userFor(app.getSessionToken()));

        ContainerActivity pick = Robolectric.buildActivity(ContainerActivity.class, commend).setup().get();
        // Idling after setup runs posted work before the button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        click(pick, R.id.commend_intermediate_btn);
        assertEquals(MainTabActivity.class.getName(), nextStarted().getComponent().getClassName());
        JSONArray plans = store.table("plans").get(id).getJSONArray("results");
        // The intermediate choice gives two plans with Easy start first, and both reach the local
        // plan table.
        assertEquals(2, plans.length());
        assertEquals("Easy start", plans.getJSONObject(0).getString("name"));
        Cursor rows = app.getContentResolver().query(PlanContract.CONTENT_URI, null, null, null, null);
        assertEquals(2, rows.getCount());
        rows.close();
    }

    @Test
    public void emptyNicknameIsRefused() throws Exception {
        String id = addPhoneUser("13800000008", "secret8", false);
        FillDataActivity fill = open(id);
        assertEquals(string(R.string.register_input_nickname), toastAfter(() -> click(fill, R.id.iv_male)));
        // Nothing is saved: the server account still has no name.
        assertTrue(!store.user(id).has("name"));
    }
}

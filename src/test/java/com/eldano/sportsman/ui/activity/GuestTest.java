/*
 * Opens GuideFragment in ContainerActivity and taps the beginner button. The server must then hold
 * a new guest account with source "9" and the app's user name, signed in with the app's token, and
 * the beginner plan must appear both on the server and first in the local plan table.
 */
package com.eldano.sportsman.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.eldano.sportsman.R;
import com.eldano.sportsman.data.PlanContract;
import com.eldano.sportsman.ui.login.GuideFragment;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Try the app as a guest with the beginner plan. */
@RunWith(RobolectricTestRunner.class)
public class GuestTest extends SignInTestBase {

    @Test
    public void guestWithTheBeginnerPlan() throws Exception {
        Intent intent = new Intent().putExtra("fragmentname", GuideFragment.class.getName());
        ContainerActivity guide = Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
        // Idling runs the fragment's posted setup before the click.
        shadowOf(Looper.getMainLooper()).idle();
        click(guide, R.id.commend_beginner_btn);

        assertEquals(MainTabActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("9", app.getSource());
        // The guest's id is found through the session token the app saved.
        String id = store.userFor(app.getSessionToken());
        assertEquals("9", store.user(id).getString("source"));
        assertEquals(app.getUserName(), store.user(id).getString("username"));
        JSONArray plans = store.table("plans").get(id).getJSONArray("results");
        // The same plan id must be first on the server and first in the local rows.
        assertEquals("5555717f194de9a96b51e5b0", plans.getJSONObject(0).getString("id"));
        Cursor rows = app.getContentResolver().query(PlanContract.CONTENT_URI, new String[] {"id"}, null, null, null);
        rows.moveToFirst();
        assertEquals("5555717f194de9a96b51e5b0", rows.getString(0));
        rows.close();
    }
}

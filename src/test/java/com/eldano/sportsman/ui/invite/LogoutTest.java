/*
 * Logging out from the settings screen and confirming the dialog must end the session in the
 * Store, clear the cached user name, finish the screen and relaunch MainTabActivity.
 */
package com.eldano.sportsman.ui.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.eldano.sportsman.R;
import com.eldano.sportsman.ui.activity.ContainerActivity;
import com.eldano.sportsman.ui.activity.MainTabActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LogoutTest extends SettingsTestBase {

    @Test
    public void logoutEndsTheSessionAndShowsTheSplash() throws Exception {
        ContainerActivity settings = open(ContainerActivity.class, SettingFragment.class);
        assertEquals("Ann", text(settings, R.id.tv_user_name));

        click(settings, R.id.btn_logout);
        confirm(settings);
        Intent launcher = nextStarted();

        assertEquals(MainTabActivity.class.getName(), launcher.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK makes the relaunch drop the back stack, so no signed-in screen
        // remains behind the splash.
        assertTrue((launcher.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(settings.isFinishing());
        assertNull(store.userFor(token));
        assertNull(app.getUserName());
        MainTabActivity start = Robolectric.buildActivity(MainTabActivity.class, launcher).setup().get();
        assertNotNull(start.findViewById(R.id.image_view_full));
    }
}

package com.eldano.sportsman.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A partner app's sportmanmsg link signs its user in; a sportman link opens the app. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest extends SignInTestBase {

    @Test
    @Config(qualifiers = "mcc001")
    public void partnerLinkSignsInAndSchemeOpensTheApp() throws Exception {
        String id = store.newId();
        // The partner account is seeded with the username and source the link carries, and with a
        // complete profile.
        store.users.put(id, new JSONObject().put("id", id).put("username", "partner-7").put("source", "5")
                .put("created_at", store.now()).put("is_profile_complete", true));
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("sportmanmsg://login"))
                .putExtra("user", "partner-7").putExtra("source", "5");
        Robolectric.buildActivity(SplashActivity.class, link).setup();

        assertEquals(MainTabActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("partner-7", app.getUserName());
        assertEquals("5", app.getSource());
        // The session token the app saved must map to the seeded account on the server.
        assertEquals(id, store.userFor(app.getSessionToken()));

        SchemeActivity scheme = Robolectric.buildActivity(SchemeActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("sportman://home"))).setup().get();
        Intent main = nextStarted();
        assertEquals(MainTabActivity.class.getName(), main.getComponent().getClassName());
        // The started MainTabActivity carries the launcher category, and the scheme screen
        // finishes itself.
        assertTrue(main.hasCategory(Intent.CATEGORY_LAUNCHER));
        assertTrue(scheme.isFinishing());
    }
}

/*
 * Signs in through LoginActivity2 with a phone and password seeded by addPhoneUser. Success means
 * the tabs open, the user name, source and user id are saved, and the server maps the saved token
 * to that account. With the password left empty, a toast appears and no screen opens.
 */
package com.eldano.sportsman.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.eldano.sportsman.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Sign in with phone and password. */
@RunWith(RobolectricTestRunner.class)
public class PasswordLoginTest extends SignInTestBase {

    @Test
    public void signsInAndOpensTheTabs() throws Exception {
        // The account is seeded with a complete profile.
        String id = addPhoneUser("13800000002", "secret2", true);
        LoginActivity2 login = Robolectric.buildActivity(LoginActivity2.class).setup().get();
        type(login, R.id.et_input_name, "13800000002");
        type(login, R.id.et_input_pwd, "secret2");
        click(login, R.id.et_sign);

        Intent next = nextStarted();
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13800000002", app.getUserName());
        assertEquals("1", app.getSource());
        assertEquals(id, app.getLoginUserId());
        assertEquals(id, store.userFor(app.getSessionToken()));
    }

    @Test
    public void emptyPasswordIsRefused() throws Exception {
        LoginActivity2 login = Robolectric.buildActivity(LoginActivity2.class).setup().get();
        type(login, R.id.et_input_name, "13800000002");
        assertEquals(string(R.string.login_invalidname), toastAfter(() -> click(login, R.id.et_sign)));
        // The refused click must leave no activity queued.
        assertFalse(application().peekNextStartedActivity() != null);
    }
}

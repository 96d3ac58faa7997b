/*
 * Drives RegModeActivity2. Sending a code for a valid phone disables the send button and puts a
 * code in the Store's authcodes table; the test reads it back and types it in. Confirming with a
 * password creates the account and opens FillDataActivity with its id, token and source. Two more
 * cases show that a seven-digit phone gets no code and that a five-character password creates no
 * account.
 */
package com.eldano.sportsman.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.eldano.sportsman.R;
import com.eldano.sportsman.network.OssClientBase;

import java.net.URL;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Register with a phone number and its SMS code, then fill in the profile. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends SignInTestBase {

    @Test
    public void registersWithTheSmsCode() throws Exception {
        RegModeActivity2 reg = Robolectric.buildActivity(RegModeActivity2.class).setup().get();
        type(reg, R.id.phone, "13800000004");
        assertEquals(string(R.string.register_code_send_success), toastAfter(() -> click(reg, R.id.send_code)));
        assertFalse(reg.findViewById(R.id.send_code).isEnabled());

        // The code is read from the server table, keyed by phone, so the test types exactly what
        // was issued.
        type(reg, R.id.code, store.table("authcodes").get("13800000004").getString("code"));
        type(reg, R.id.repeat_password, "secret4");
        click(reg, R.id.confirm2);

        Intent fill = nextStarted();
        assertEquals(FillDataActivity.class.getName(), fill.getComponent().getClassName());
        JSONObject user = store.findUser("phone", "13800000004");
        assertEquals("secret4", user.getString("password"));
        assertEquals(user.getString("id"), fill.getStringExtra("userid"));
        // The token handed to the profile form must be a live session for the new account.
        assertEquals(user.getString("id"), store.userFor(fill.getStringExtra("token")));
        assertEquals("1", fill.getStringExtra("source"));
        // The new account has an avatar that can be fetched from its URL, built with the @!300x300
        // suffix under avatars, and decoded as an image.
        assertNotNull(ImageIO.read(new URL(OssClientBase.ossHttpUrlWithSuffix(user.getString("avatar"), "@!300x300", "avatars"))));
    }

    @Test
    public void badPhoneSendsNoCode() throws Exception {
        RegModeActivity2 reg = Robolectric.buildActivity(RegModeActivity2.class).setup().get();
        type(reg, R.id.phone, "1380000");
        assertEquals(string(R.string.login_invalid_numeric), toastAfter(() -> click(reg, R.id.send_code)));
        assertNull(store.table("authcodes").get("1380000"));
    }

    @Test
    public void shortPasswordIsRefused() throws Exception {
        RegModeActivity2 reg = Robolectric.buildActivity(RegModeActivity2.class).setup().get();
        type(reg, R.id.phone, "13800000005");
        // A code is requested first, so the refusal comes from the password length alone.
        toastAfter(() -> click(reg, R.id.send_code));
        type(reg, R.id.code, store.table("authcodes").get("13800000005").getString("code"));
        type(reg, R.id.repeat_password, "12345");
        assertEquals(string(R.string.password_length_error), toastAfter(() -> click(reg, R.id.confirm2)));
        // The refused password leaves no account for that phone.
        assertNull(store.findUser("phone", "13800000005"));
    }
}

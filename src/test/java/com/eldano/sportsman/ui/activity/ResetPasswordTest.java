/*
 * Tests ResetPasswordFragment inside ContainerActivity. openWithCode types a phone and requests an
 * SMS code, and each test then types a code and a new password. The issued code replaces the
 * stored password and closes the screen; any other code is refused with a toast, and the old
 * password stays.
 */
package com.eldano.sportsman.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.eldano.sportsman.R;
import com.eldano.sportsman.ui.login.ResetPasswordFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Reset a forgotten password with an SMS code. */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordTest extends SignInTestBase {

    private ContainerActivity openWithCode(String phone) throws Exception {
        Intent intent = new Intent().putExtra("fragmentname", ResetPasswordFragment.class.getName());
        ContainerActivity reset = Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
        type(reset, R.id.register_phone, phone);
        // The code exists in authcodes only after this click succeeds, so the tests read it
        // afterwards.
        assertEquals(string(R.string.register_code_send_success), toastAfter(() -> click(reset, R.id.register_send_code)));
        return reset;
    }

    @Test
    public void resetsThePassword() throws Exception {
        String id = addPhoneUser("13800000006", "old-pass", true);
        ContainerActivity reset = openWithCode("13800000006");
        type(reset, R.id.register_code, store.table("authcodes").get("13800000006").getString("code"));
        type(reset, R.id.register_password, "new-pass");

        assertEquals(string(R.string.reset_success), toastAfter(() -> click(reset, R.id.reset_password_button)));
        // A successful reset finishes the screen.
        assertTrue(reset.isFinishing());
        assertEquals("new-pass", store.user(id).getString("password"));
    }

    @Test
    public void wrongCodeIsRefused() throws Exception {
        String id = addPhoneUser("13800000007", "old-pass", true);
        ContainerActivity reset = openWithCode("13800000007");
        String code = store.table("authcodes").get("13800000007").getString("code");
        // Picks a six-digit code that is sure to differ from the issued one.
        type(reset, R.id.register_code, code.equals("000000") ? "111111" : "000000");
        type(reset, R.id.register_password, "new-pass");

        assertEquals(string(R.string.code_invalid), toastAfter(() -> click(reset, R.id.reset_password_button)));
        assertEquals("old-pass", store.user(id).getString("password"));
    }
}

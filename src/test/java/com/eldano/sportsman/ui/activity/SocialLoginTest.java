/*
 * Drives both social sign-in buttons on one login activity and follows each one to the
 * profile-filling screen. It checks the intent extras and the account that the server store
 * created. The QQ half also opens the fill screen with that intent and waits for the provider's
 * nickname and sex to appear. The WeChat half goes out to the callback activity, comes back to the
 * login activity as a new intent, and only then moves on to the fill screen.
 */
package com.eldano.sportsman.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.eldano.sportsman.R;
import com.eldano.sportsman.wxapi.WXEntryActivity;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Sign in with QQ and with WeChat through their stand-ins; a new account fills in its profile, from QQ's. */
@RunWith(RobolectricTestRunner.class)
public class SocialLoginTest extends SignInTestBase {

    @Test
    public void qqAndWeChatSignIn() throws Exception {
        // The identity lasts 7200 seconds, so the expiry extra checked below is compared in
        // milliseconds against now plus 7000 seconds; the 200-second gap absorbs the time the flow
        // takes.
        Tencent.setIdentity("qq-open-1", "qq-token", 7200);
        ActivityController<LoginActivity2> controller = Robolectric.buildActivity(LoginActivity2.class).setup();
        click(controller.get(), R.id.iv_qq);

        Intent fill = nextStarted();
        assertEquals(FillDataActivity.class.getName(), fill.getComponent().getClassName());
        // Source "4" marks a QQ account and "3" further down a WeChat one; the intent extra and
        // the stored user must both carry it.
        assertEquals("4", fill.getStringExtra("source"));
        assertEquals("qq-open-1", fill.getStringExtra("user"));
        assertEquals("qq-token", fill.getStringExtra("opentoken"));
        assertTrue(fill.getLongExtra("expires", 0) > System.currentTimeMillis() + 7000 * 1000L);
        JSONObject user = store.user(fill.getStringExtra("userid"));
        assertEquals("4", user.getString("source"));
        assertEquals("qq-open-1", user.getString("username"));
        UserInfo.setProfile("Qin", "女", "");
        FillDataActivity profile = Robolectric.buildActivity(FillDataActivity.class, fill).setup().get();
        TextView nickname = (TextView) profile.findViewById(R.id.editText2);
        // The nickname arrives after the screen is set up, so the test polls for it instead of
        // reading it at once.
        waitFor(() -> "Qin".equals(nickname.getText().toString()));
        assertEquals("女", ((TextView) profile.findViewById(R.id.tv_sex)).getText().toString());

        WXAPIFactory.setAuthCode("wx-code-1");
        click(controller.get(), R.id.iv_wechat);
        Intent answer = nextStarted();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        Intent back = nextStarted();
        assertEquals(LoginActivity2.class.getName(), back.getComponent().getClassName());
        // newIntent hands the return intent to the login activity that is already running, and
        // that is what sends it on to the fill screen.
        controller.newIntent(back);

        fill = nextStarted();
        assertEquals("3", fill.getStringExtra("source"));
        assertEquals("3", store.user(fill.getStringExtra("userid")).getString("source"));
        assertEquals(fill.getStringExtra("user"), store.user(fill.getStringExtra("userid")).getString("username"));
    }
}

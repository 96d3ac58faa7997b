/*
 * Checks the two paths of the launcher activity. With no saved session it shows a full-screen
 * image, hands off to the onboarding pager and finishes, and the start button on the last page
 * leads to login. With a session saved through the splash activity, it builds the tab host instead
 * and starts the sync service.
 */
package com.eldano.sportsman.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TabHost;
import android.widget.TextView;

import com.eldano.sportsman.R;
import com.eldano.sportsman.service.SyncService;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The launcher shows the tabs to a signed-in user, else the splash and the onboarding pages. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends SignInTestBase {

    @Test
    public void signedOutSeesSplashThenOnboardingThenLogin() throws Exception {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        assertNotNull(main.findViewById(R.id.image_view_full));

        // The main looper is advanced one second before the next started intent is read, and the
        // splash screen is expected to be launched within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent splash = nextStarted();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertTrue(main.isFinishing());

        SplashActivity pages = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
        ViewPager pager = (ViewPager) pages.findViewById(R.id.pager);
        assertEquals(4, pager.getAdapter().getCount());
        // Index 3 is the last of the four pages. The jump skips smooth scrolling and the looper is
        // idled, so that page is current before its start button is clicked.
        pager.setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idle();
        click(pages, R.id.start);
        assertEquals(LoginActivity2.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void signedInSeesTheTabs() throws Exception {
        String id = addPhoneUser("13800000001", "secret1", true);
        // Saving a session for a newly added phone user is what puts the launcher on the signed-in
        // path.
        SplashActivity.saveSession(store.newSession(id), id, "13800000001", "1", "1");

        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
        assertEquals("home", tabs.getCurrentTabTag());
        assertNotNull(shadowOf(tabs).getSpecByTag("show"));
        TextView me = (TextView) shadowOf(shadowOf(tabs).getSpecByTag("me")).getIndicatorAsView().findViewById(R.id.tab_text);
        assertEquals(string(R.string.tab_me), me.getText().toString());
        // Along with showing the tabs, the signed-in launch is expected to start the sync service.
        Intent sync = application().getNextStartedService();
        assertEquals(SyncService.class.getName(), sync.getComponent().getClassName());
    }
}

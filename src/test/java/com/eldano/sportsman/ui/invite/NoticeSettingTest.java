/*
 * Tests the notification settings screen. Each switch and the do-not-disturb time range must end
 * up both in the settings cached by the app and in the user's settings in the Store. A failed save
 * must put the switch and the cached value back.
 */
package com.eldano.sportsman.ui.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.widget.Switch;
import android.widget.TimePicker;

import com.eldano.sportsman.R;
import com.eldano.sportsman.ui.activity.DetailActivity;

import org.json.JSONObject;
import org.junit.Test;

public class NoticeSettingTest extends SettingsTestBase {

    /** The do-not-disturb part of the settings cached in the user prefs. */
    private JSONObject dnd() {
        return app.getSettings().optJSONObject("messages_dnd");
    }

    /**
     * The user's settings object in the Store; optJSONObject gives null until something has been
     * saved.
     */
    private JSONObject serverSettings() {
        return store.user(userId).optJSONObject("settings");
    }

    @Test
    public void doNotDisturbRangeAndAtAlertAreSaved() throws Exception {
        DetailActivity screen = open(NoticeSettingFragment.class);
        assertEquals("00:00", text(screen, R.id.dialogStartTime));

        click(screen, R.id.messageSettingSw);
        // Waits on the cached copy, then checks that the Store holds the same value.
        waitFor(() -> dnd().optInt("set") == 1);
        assertEquals(1, serverSettings().getJSONObject("messages_dnd").getInt("set"));

        click(screen, R.id.dialogStartTime);
        // The range dialog is found by its "dialog" tag. Setting the hours to 22 and 7 gives a
        // range across midnight, stored as "22:00" and "07:00".
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("dialog");
        ((TimePicker) dialog.getView().findViewById(R.id.time_start)).setCurrentHour(22);
        ((TimePicker) dialog.getView().findViewById(R.id.time_end)).setCurrentHour(7);
        dialog.getView().findViewById(R.id.btn_ok).performClick();
        waitFor(() -> "22:00".equals(dnd().optString("start")));
        assertEquals("07:00", serverSettings().getJSONObject("messages_dnd").getString("end"));
        assertEquals("22:00", text(screen, R.id.dialogStartTime));

        click(screen, R.id.atSettingSw);
        // at_alert becomes 0, and the do-not-disturb start stays at 22:00, so saving one switch
        // keeps the other settings.
        waitFor(() -> app.getSettings().optInt("at_alert") == 0);
        assertEquals(0, serverSettings().getInt("at_alert"));
        assertEquals("22:00", dnd().getString("start"));
    }

    /**
     * Ending the session first makes the save fail. The test expects the no-network toast, the
     * switch checked again, comment_alert still 1 in the cache, and no settings on the Store user.
     */
    @Test
    public void failedSaveRevertsTheSwitch() throws Exception {
        store.endSession(token);
        DetailActivity screen = open(NoticeSettingFragment.class);
        Switch comments = screen.findViewById(R.id.commentSettingSw);

        assertEquals(string(R.string.dialog_no_network), toastAfter(() -> click(screen, R.id.commentSettingSw)));
        assertTrue(comments.isChecked());
        assertEquals(1, app.getSettings().getInt("comment_alert"));
        assertFalse(store.user(userId).has("settings"));
    }
}

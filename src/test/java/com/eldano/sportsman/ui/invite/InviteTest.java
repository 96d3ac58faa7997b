/*
 * Tests the four invite channels listed by InviteModeFragment, one after another in a single
 * activity. The WXAPIFactory, Tencent and AsyncWeiboRunner classes are reset and record what each
 * channel sends, and AsyncWeiboRunner returns a canned friend list. A nested ContentProvider
 * answers address-book queries with one contact. Channels that open another screen are followed
 * through nextStarted, and the list that screen shows is then driven.
 */
package com.eldano.sportsman.ui.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.eldano.sportsman.R;
import com.eldano.sportsman.ui.activity.ContainerActivity;
import com.eldano.sportsman.ui.activity.OpenActivity;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.robolectric.Robolectric;

public class InviteTest extends SettingsTestBase {

    /** The phone's address book: one contact with a number. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Ignores the uri, the selection and the order, and builds the cursor on the caller's
         * projection. That projection must have exactly four columns, or MatrixCursor.addRow
         * rejects the four-value row.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[] {1, "Cara", "13900000000", "Cara"});
            return cursor;
        }

        /**
         * The remaining operations do nothing; the invite flow here only reads contacts.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Clicks the row at position with a freshly built row view, passing the position as the id
     * too, then idles so the click's effects land.
     */
    private static void choose(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    /**
     * Channel 1 sends a session-scene request whose page URL contains "fitapp". Channel 2 records
     * a share with the expected req_type. Channel 0 opens the friend list from the canned answer,
     * and ticking the one friend posts a status update. Channel 3 opens contacts, and ticking the
     * one contact starts an SMS SENDTO intent to its number.
     */
    @Test
    public void invitesThroughEachChannel() throws Exception {
        WXAPIFactory.reset();
        Tencent.reset();
        AsyncWeiboRunner.reset();
        AsyncWeiboRunner.setAnswer("bilateral.json",
                "{\"users\":[{\"idstr\":\"42\",\"screen_name\":\"Bo\",\"avatar_large\":\"\"}]}");
        // A linked account with a token expiring one hour ahead (3600000 ms), so the session is
        // still valid when the channel is chosen.
        app.getUserPrefs().edit().putString("bloguser", "7").putString("blogopentoken", "wb-token")
                .putLong("blogexpires", System.currentTimeMillis() + 3600000).commit();
        // Registers Contacts under ContactsContract.AUTHORITY so that address-book queries reach
        // it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        OpenActivity invite = open(OpenActivity.class, InviteModeFragment.class);
        ListView channels = invite.findViewById(android.R.id.list);
        assertEquals(4, channels.getAdapter().getCount());

        choose(channels, 1);
        SendMessageToWX.Req wechat = (SendMessageToWX.Req) WXAPIFactory.getSentRequests().get(0);
        assertEquals(SendMessageToWX.Req.WXSceneSession, wechat.scene);
        assertTrue(((WXWebpageObject) wechat.message.mediaObject).webpageUrl.contains("fitapp"));

        choose(channels, 2);
        assertEquals(6, Tencent.getQQShares().get(0).getInt("req_type"));

        choose(channels, 0);
        ContainerActivity weibo = open(ContainerActivity.class, nextStarted());
        ListView friends = weibo.findViewById(android.R.id.list);
        waitFor(() -> friends.getAdapter() != null);
        View bo = friends.getAdapter().getView(0, null, friends);
        assertEquals("Bo", ((TextView) bo.findViewById(R.id.title)).getText().toString());
        assertEquals(string(R.string.share_message_succeed),
                toastAfter(() -> bo.findViewById(R.id.checkbox).performClick()));
        // The status update is expected as the second recorded request, after the friend-list
        // lookup.
        AsyncWeiboRunner.Request status = AsyncWeiboRunner.getRequests().get(1);
        assertTrue(status.url.endsWith("statuses/update.json"));

        choose(channels, 3);
        ContainerActivity contacts = open(ContainerActivity.class, nextStarted());
        ListView people = contacts.findViewById(android.R.id.list);
        waitFor(() -> people.getAdapter().getCount() == 1);
        people.getAdapter().getView(0, null, people).findViewById(R.id.checkbox).performClick();
        Intent sms = nextStarted();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13900000000", sms.getDataString());
    }
}

/*
 * Shares one of my feeds from its follow-feed card three ways and checks the request each SDK
 * class recorded. The recorders are reset first, and a real PNG is stored under the feed's photo
 * key. A Weibo token expiring one hour from now is saved in user prefs. Every share must carry a
 * link ending in fid=<feed id>.
 */
package com.eldano.sportsman.ui.detail2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.View;

import com.eldano.sportsman.R;
import com.eldano.sportsman.ui.activity.ContainerActivity;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A feed card shared to WeChat, Weibo and QQ through their stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest extends FeedTestBase {

    @Test
    public void shareAFeed() throws Exception {
        // Resetting the recorders makes the size-1 checks below count only this test's requests.
        WXAPIFactory.reset();
        Tencent.reset();
        AsyncWeiboRunner.reset();
        // The feed belongs to me, so it shows in my follow feed without a follows row.
        String feed = addFeed(me, "run", store.now());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 120×120 bitmap is encoded as PNG and stored under feed + ".jpg", the photo key
        // that addFeed set.
        Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        store.putObject("feeds", feed + ".jpg", png.toByteArray(), "image/png");
        // The expiry is 3,600,000 ms (one hour) after now.
        app.getUserPrefs().edit().putString("blogopentoken", "token")
                .putLong("blogexpires", System.currentTimeMillis() + 3600000L).commit();

        FollowFragment page = show(ContainerActivity.class, FollowFragment.class);
        waitFor(() -> page.adapter != null && page.adapter.getCount() == 1);
        // The card's share button has the id R.id.comment.
        View share = page.adapter.getView(0, null, page.listView).findViewById(R.id.comment);

        click(share);
        choose(string(R.string.share_wechat_session));
        waitFor(() -> WXAPIFactory.getSentRequests().size() == 1);
        SendMessageToWX.Req chat = (SendMessageToWX.Req) WXAPIFactory.getSentRequests().get(0);
        // WXSceneSession means the chat was shared to a single conversation.
        assertEquals(SendMessageToWX.Req.WXSceneSession, chat.scene);
        assertTrue(((WXWebpageObject) chat.message.mediaObject).webpageUrl.endsWith("fid=" + feed));

        click(share);
        choose(string(R.string.share_weibo));
        waitFor(() -> AsyncWeiboRunner.getRequests().size() == 1);
        AsyncWeiboRunner.Request status = AsyncWeiboRunner.getRequests().get(0);
        // The Weibo request goes to statuses/upload_url_text.json. Its status text contains the
        // link, and its url parameter is the stored photo's path.
        assertTrue(status.url.endsWith("statuses/upload_url_text.json"));
        assertTrue(((String) status.params.get("status")).contains("fid=" + feed));
        assertTrue(((String) status.params.get("url")).endsWith("/feeds/" + feed + ".jpg"));

        click(share);
        choose(string(R.string.share_qq));
        // The QQ share is checked right after choose with no waitFor, because it is recorded by
        // the time the click has been idled.
        assertEquals(1, Tencent.getQQShares().size());
        assertTrue(Tencent.getQQShares().get(0).getString("targetUrl").endsWith("fid=" + feed));
    }
}

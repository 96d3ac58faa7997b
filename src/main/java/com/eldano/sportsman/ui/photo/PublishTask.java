/*
 * Uploads the local photo to OSS storage, creates a feed entry for it, and then starts any chosen
 * shares on the UI thread. backgroundWork runs uploadAndPost, which returns the new feed id or
 * null, and callback passes that id to onPublished. onPublished posts to Weibo directly and packs
 * QQ and WeChat share data into an intent back to MainTabActivity. On failure it handles errorCode
 * instead. cancel aborts the feed request if one is in flight.
 */
package com.eldano.sportsman.ui.photo;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.cocosw.query.CocoTask;
import com.eldano.sportsman.R;
import com.eldano.sportsman.network.ApiConnector;
import com.eldano.sportsman.network.FetchTask;
import com.eldano.sportsman.network.HttpMethod;
import com.eldano.sportsman.network.OssClientBase;
import com.eldano.sportsman.network.OssUploadConnector;
import com.eldano.sportsman.network.feed.CreateFeedRequest;
import com.eldano.sportsman.network.feed.FeedInfo;
import com.eldano.sportsman.network.param.QueryParam;
import com.eldano.sportsman.social.WeiboShareClient;
import com.eldano.sportsman.ui.activity.MainTabActivity;
import com.eldano.sportsman.util.DialogHelper.DialogUtils;
import com.eldano.sportsman.util.DialogHelper.ToastUtil;
import com.eldano.sportsman.util.ImageUtil;
import com.eldano.sportsman.util.Logger;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;

class PublishTask extends CocoTask {
    final PublishFragment fragment;
    /**
     * Holds the local file path from PublishFragment; it is the upload source and also the image
     * entry in the QQ and WeChat share bundles.
     */
    private String imageUrl;
    private FeedInfo feedInfo;
    private String objectKey;
    private FetchTask httpCall;
    /**
     * HTTP status of the feed-creation response; it stays 0 when the upload fails or an exception
     * ends the work early.
     */
    private int errorCode;

    @Override
    public Object backgroundWork() {
        return uploadAndPost();
    }

    @Override
    public void callback(Object id) {
        this.onPublished((String) id);
    }

    PublishTask(final PublishFragment fragment, final FeedInfo feedInfo,
            final String imageUrl, final String objectKey) {
        this.fragment = fragment;
        this.feedInfo = feedInfo;
        this.imageUrl = imageUrl;
        this.objectKey = objectKey;
    }

    @Override
    public void cancel() {
        // httpCall exists only once the feed request has been issued, so an earlier cancel only
        // cancels the base task.
        if (httpCall != null) {
            httpCall.abort();
            httpCall = null;
        }
        super.cancel();
    }

    public String uploadAndPost() {
        OssUploadConnector uploadConnector = new OssUploadConnector();
        int code = uploadConnector.upload(
                "http://sample-feeds.oss.example", imageUrl, objectKey,
                "image/jpeg", "feeds");

        // Any upload status other than 200 returns null with errorCode still 0, which is what
        // onPublished's error branch then receives.
        if (code != 200) {
            return null;
        }
        feedInfo.setPhoto(objectKey);
        // The description is read from the EditText on the background thread.
        feedInfo.setDescription(fragment.descriptionInput.getText().toString());

        // The request counts this latch down when its response arrives; await blocks the worker
        // until then, so handleResponse reads a finished response.
        CountDownLatch latch = new CountDownLatch(1);

        ApiConnector connector = new ApiConnector();
        CreateFeedRequest request = new CreateFeedRequest(
                "https://api.sample.example:443/v1", latch);
        connector.setHeaders(request.getHeaders());
        String id = null;
        try {
            String url = request.buildUrl((QueryParam) null);
            String body = request.buildFeedBody(feedInfo);
            httpCall = connector.newFetchTask(url, body,
                    HttpMethod.HttpPost, request.getResponse());
            latch.await();
            id = request.handleResponse();
            errorCode = request.getStatusCode();
        } catch (JSONException e) {
            Logger.reportError(e);
            return null;
        } catch (InterruptedException e) {
            Logger.reportError(e);
            return null;
        }
        return id;

    }

    /**
     * The base callback runs first; a null id goes to error handling instead of sharing.
     */
    public void onPublished(final String id) {
        super.callback(id);
        if (id != null) {

            // The Weibo share is sent immediately, using a GET URL for the uploaded object in the
            // "feeds" bucket. Its result is shown by ShareRequestListener.
            if (fragment.weiboCheckBox.isChecked()) {
                Oauth2AccessToken mAccessToken = ImageUtil
                        .loadAccessToken();
                WeiboShareClient weibo = new WeiboShareClient(
                        fragment.context,
                        "YOUR_WEIBO_APP_KEY",
                        mAccessToken);
                String msg = "我分享了一张照片";
                msg += "http://www.sample.example/share/feed.html?fid=" + id;

                weibo.uploadUrlText(fragment.getString(R.string.share_content, msg),
                        OssClientBase.ossHttpUrlByBucket(feedInfo.getPhoto(),
                                "GET", "feeds"), null, null,
                        null, new ShareRequestListener(this));
            }
            Intent intent = new Intent(fragment.context
                    .getApplicationContext(), MainTabActivity.class);
            // ACTION_MAIN with CLEAR_TOP returns to MainTabActivity and clears the activities
            // above it.
            intent.setAction(Intent.ACTION_MAIN).addFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // "share" becomes true only when the QQ or WeChat box is ticked; each platform's data
            // travels in its own bundle under "qq" or "mm".
            intent.putExtra("share", false);
            if (fragment.qqCheckBox.isChecked()) {
                Bundle extras = new Bundle();
                extras.putInt("req_type", 1);
                extras.putString("title", fragment.getString(R.string.qq_share_title));
                String msg = "我分享了一张照片，快来看看！";
                extras.putString("summary", msg);
                String url = "http://www.sample.example/share/feed.html?fid=" + id;
                extras.putString("targetUrl", url);
                ArrayList<String> urls = new ArrayList<String>(1);
                urls.add(imageUrl);
                extras.putStringArrayList("imageUrl", urls);
                intent.putExtra("qq", extras);
                intent.putExtra("share", true);
            }

            if (fragment.wechatCheckBox.isChecked()) {
                final Bundle extras = new Bundle();
                extras.putString("title", fragment.getString(R.string.qq_share_title));
                String msg = "我分享了一张照片，快来看看！";
                extras.putString("summary", msg);
                String url = "http://www.sample.example/share/feed.html?fid=" + id;
                extras.putString("targetUrl", url);
                // WeChat receives the image as a single string, whereas QQ gets a one-element
                // list.
                extras.putString("imageUrl", imageUrl);
                intent.putExtra("mm", extras);
                intent.putExtra("share", true);
            }
            fragment.startActivity(intent);
        } else {
            // The share-failed toast appears only when handleErrorCode returns true for the stored
            // status.
            if (DialogUtils.handleErrorCode(fragment.context, errorCode)) {
                ToastUtil.makeText(fragment.context, R.string.share_failed,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }
}

/*
 * Saves a user's profile edits. It first uploads a new avatar image to object storage when needed,
 * then PUTs the profile fields. On the UI side it either updates the cached user and closes the
 * screen or shows a save-failed toast. uploadProfile uploads before sending the profile, so a
 * failed upload stops everything and returns -1, which onResult treats like any non-200 status.
 * The profile request blocks on a one-count latch and returns PutUser's status code.
 */
package com.eldano.sportsman.ui.invite;

import android.widget.Toast;

import com.cocosw.query.CocoTask;
import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.R;
import com.eldano.sportsman.network.ApiConnector;
import com.eldano.sportsman.network.HttpMethod;
import com.eldano.sportsman.network.OssUploadConnector;
import com.eldano.sportsman.network.user.PutUser;
import com.eldano.sportsman.network.user.UserItem;
import com.eldano.sportsman.util.DialogHelper.ToastUtil;
import com.eldano.sportsman.util.Logger;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;

class ProfileSaveTask extends CocoTask {
    final MyInfoFragment owner;
    /**
     * Rebuilt on every uploadProfile call; it is null until the background work reaches the
     * request.
     */
    PutUser userApi = null;
    private final String signature;
    private final String genderLabel;
    private final String nickname;
    private final String location;
    private final String avatarPath;
    private final String avatarKey;
    private final boolean hasNewAvatar;

    ProfileSaveTask(MyInfoFragment owner, String genderLabel, String nickname, String signature, String location, String avatarKey, String avatarPath, boolean hasNewAvatar) {
        this.owner = owner;
        this.genderLabel = genderLabel;
        this.nickname = nickname;
        this.signature = signature;
        this.location = location;
        this.avatarKey = avatarKey;
        this.avatarPath = avatarPath;
        this.hasNewAvatar = hasNewAvatar;
    }

    @Override
    public Object backgroundWork() {
        return uploadProfile();
    }

    @Override
    public void callback(Object result) {
        onResult((Integer) result);
    }

    public void onResult(Integer result) {
        // Passes the result to CocoTask's own callback before the local handling.
        super.callback(result);

        if (result != null && result == HttpURLConnection.HTTP_OK) {
            String[] options = owner.getResources().getStringArray(R.array.gender);
            // Gives "0" only when the label equals the first entry of the gender array; any other
            // label, null included, gives "1".
            owner.user.gender = options[0].equals(genderLabel) ? "0" : "1";
            // The parameters carry description, name and avatar key under scrambled names (see
            // the request body below).
            owner.user.avatar = location;
            owner.user.description = nickname;
            owner.user.name = signature;
            // The cached user is updated only after the server answers 200.
            MyApplication.getInstance().setUserInfo(owner.user);
            owner.getActivity().finish();
        } else {
            ToastUtil.makeText(owner.context, R.string.dialog_save_failed, Toast.LENGTH_SHORT).show();
        }
    }

    public Integer uploadProfile() {
        // Attempt to upload avatar if changed
        if (avatarKey != null && avatarPath != null && hasNewAvatar) {
            OssUploadConnector uploadConnector = new OssUploadConnector();
            if (uploadConnector.upload("http://example-avatars.oss.example", avatarPath, avatarKey,
                    "image/jpeg", "avatars") != HttpURLConnection.HTTP_OK) {
                // Upload failed.
                return -1;
            }
            // Set on the background thread, and only after a successful upload.
            owner.avatarUrl = avatarKey;
        }

        CountDownLatch latch = new CountDownLatch(1);
        ApiConnector apiConnector = new ApiConnector();
        // The session token goes to PutUser so buildHeaders can include it.
        userApi = new PutUser("https://api.app.example:443/v1", latch, MyApplication.getInstance().getSessionToken());
        apiConnector.setHeaders(userApi.buildHeaders());
        try {
            UserItem item = new UserItem();
            item.setAvatar(location);
            item.setDescription(nickname);
            item.setGender(genderLabel);
            // Location is always sent empty. The other fields match what onResult copies into
            // owner.user, except gender, which goes out as the label rather than "0" or "1".
            item.setLocation("");
            item.setName(signature);
            apiConnector.newFetchTask(userApi.buildUrl(null), userApi.toJsonBody(item), HttpMethod.HttpPut, userApi.getResponse());
            // Blocks until the latch given to PutUser is released, then reads the status.
            latch.await();
            return userApi.sendUpdate();
        } catch (JSONException e) {
            Logger.reportError(e);
        } catch (InterruptedException e) {
            Logger.reportError(e);
        }
        // Null comes from a JSON error or an interruption; onResult shows the save-failed toast
        // for it.
        return null;
    }
}

/*
 * Updates the user profile in the background. It first uploads the avatar to object storage when
 * asked, then sends the user fields as a PUT request and waits for the reply. Back on the UI side,
 * a 200 result saves the login info and moves on to the main tab screen for guests or to a
 * container screen for other users. Any other result shows an error toast. The userRequest field
 * links the two steps: the background step writes it and the result step reads the HTTP status
 * from it.
 */
package com.eldano.sportsman.ui.activity;

import android.content.Intent;
import android.widget.Toast;

import com.cocosw.query.CocoTask;
import com.eldano.sportsman.R;
import com.eldano.sportsman.network.ApiConnector;
import com.eldano.sportsman.network.HttpMethod;
import com.eldano.sportsman.network.OssUploadConnector;
import com.eldano.sportsman.network.param.QueryParam;
import com.eldano.sportsman.network.user.PutUser;
import com.eldano.sportsman.network.user.UserItem;
import com.eldano.sportsman.ui.login.CommendFragment;
import com.eldano.sportsman.util.Logger;
import com.eldano.sportsman.util.DialogHelper.DialogUtils;
import com.eldano.sportsman.util.DialogHelper.ToastUtil;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;

class AvatarUploadTask extends CocoTask {
  final FillDataActivity activity;
  private final String avatarPath;
  private final String remoteKey;
  private final boolean uploadAvatar;
  private final String nickName;
  private final String gender;
  private final String birthday;
  private final String signature;
  /**
   * Set only once uploadProfile reaches the user update, so it stays null when the avatar upload
   * fails first.
   */
  PutUser userRequest = null;

  AvatarUploadTask(FillDataActivity activity, String path, String remoteKey, boolean upload, String nickName, String gender, String birthday, String signature) {
    this.activity = activity;
    this.avatarPath = path;
    this.remoteKey = remoteKey;
    this.uploadAvatar = upload;
    this.nickName = nickName;
    this.gender = gender;
    this.birthday = birthday;
    this.signature = signature;
  }

  @Override
  public Object backgroundWork() {
    return uploadProfile();
  }

  @Override
  public void callback(Object result) {
      handleResult((Integer)result);
  }

  public void handleResult(Integer returnCode) {
    super.callback(returnCode);

    // uploadProfile returns -1 for a failed avatar upload and null when building or awaiting the
    // request throws; both take the failure path below.
    if (returnCode != null && returnCode == 200) {
       activity.saveLoginInfo();
        if (activity.isGuest) {
          Intent intent = new Intent(activity.getApplicationContext().getApplicationContext(), MainTabActivity.class);
          // The main tab screen starts as a fresh task with no back stack.
          intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addCategory(Intent.CATEGORY_LAUNCHER).setAction(Intent.ACTION_MAIN);
          activity.startActivity(intent);
        } else {
          Intent intent = new Intent(activity.getApplicationContext().getApplicationContext(), ContainerActivity.class);
          intent.putExtra("fragmentname", CommendFragment.class.getName());
          activity.startActivity(intent);
        }
        // Finishing the form in both branches keeps the back button from returning to it.
        activity.finish();
        return;
    }

    try {
        // A null request means the avatar upload failed before the user update was built, so a
        // generic upload-failure toast is shown.
        if (this.userRequest == null) {
            ToastUtil.makeText(this.activity.getApplicationContext(), "上传头像失败！", Toast.LENGTH_SHORT).show();
            return;
        }
        int errorCode = this.userRequest.getResponse().getStatusCode();
        // When handleErrorCode returns true for the response status, a fallback message is shown
        // as well.
        if (DialogUtils.handleErrorCode(this.activity.getApplicationContext(), errorCode)) {
            ToastUtil.makeText(this.activity.getApplicationContext(), R.string.err_not_likely_to_happen, Toast.LENGTH_SHORT).show();
        }
    } catch (Exception e) {
        // Problems reading the response are logged rather than thrown out of the UI callback.
        Logger.reportError(e);
    }
}

  public Integer uploadProfile() {
    // The upload runs only when both strings are present and the upload flag is set; otherwise the
    // avatar step is skipped.
    if (this.avatarPath != null && this.remoteKey != null && this.uploadAvatar) {
      OssUploadConnector ossConnector = new OssUploadConnector();
      // As FillDataActivity passes them, remoteKey holds the local file and avatarPath the key.
      int status = ossConnector.upload("http://avatars.storage.example", this.remoteKey, this.avatarPath, "image/jpeg", "avatars");
      // Any storage status other than 200 stops here, so the user record is not updated.
      if (status != 200) {
        return -1;
      }
      // Storing the key lets a later submit reuse it with the upload flag off.
      activity.cropPath = this.avatarPath;
    }

    // The latch is handed to PutUser with the token; await below blocks until it is counted down.
    CountDownLatch latch = new CountDownLatch(1);
    ApiConnector connector = new ApiConnector();
    this.userRequest = new PutUser("https://api.app.example:443/v1", latch, activity.token);
    connector.setHeaders(this.userRequest.buildHeaders());
    try {
      UserItem requestItem = new UserItem();
      requestItem.setAvatar(this.nickName);
      requestItem.setDescription(this.gender);
      requestItem.setGender(this.birthday);
      // Location is always sent empty.
      requestItem.setLocation("");
      requestItem.setName(this.signature);
      connector.newFetchTask(this.userRequest.buildUrl((QueryParam) null), this.userRequest.toJsonBody(requestItem), HttpMethod.HttpPut, this.userRequest.getResponse());
      latch.await();
      // The returned code is what handleResult compares against 200.
      return this.userRequest.sendUpdate();
    } catch (JSONException e) {
        Logger.reportError(e);
    } catch (InterruptedException e) {
        Logger.reportError(e);
    }

    // Reached only after a logged JSON or interruption error; handleResult then takes the failure
    // path.
    return null;
  }
}

/*
 * Fills the profile form from a social profile. pre sets the nickname and gender on screen,
 * backgroundWork downloads the avatar and saves it through the activity, and callback shows the
 * saved image and hides the small loading indicator.
 */
package com.eldano.sportsman.ui.activity;

import android.graphics.Bitmap;
import android.net.Uri;

import com.cocosw.query.CocoTask;
import com.eldano.sportsman.R;
import com.eldano.sportsman.social.ShareItem;
import com.eldano.sportsman.util.ImageUtil;
import com.eldano.sportsman.util.Logger;

class ProfileLoadTask extends CocoTask {
  final ProfileFetchListener listener;
  private final ShareItem profile;

  ProfileLoadTask(ProfileFetchListener listener, ShareItem profile) {
    this.listener = listener;
    this.profile = profile;
  }

  @Override
  public Object backgroundWork() {
    return loadAvatar();
  }

  @Override
  public void callback(Object result) {
    showAvatar((Uri) result);
  }

  @Override
  public void pre() {
    listener.activity.nicknameInput.setText(this.profile.name);
    String[] options = listener.activity.getResources().getStringArray(R.array.gender);
    // Only "f" selects the first gender option; any other value, or null, selects the second.
    if ("f".equals(this.profile.gender))
      listener.activity.genderView.setText(options[0]);
    else
      listener.activity.genderView.setText(options[1]);
  }

  public void showAvatar(Uri avatarUri) {
    // A null URI leaves the small loading indicator showing.
    if (avatarUri != null) {
      listener.activity.avatarView.setImageURI(avatarUri);
      listener.activity.query.v(R.id.miniloading).gone();
    }
  }

  public Uri loadAvatar() {
    Bitmap result = null;
    try {
      // A failed download leaves result null, and it is still passed to saveAvatarBitmap.
      result = ImageUtil.downloadBitmap(this.profile.avatar);
    } catch (Exception e) {
      Logger.reportError(e);
    }
    // Setting avatarUri is what makes a later submit treat this image as a new avatar to upload.
    listener.activity.avatarUri = listener.activity.saveAvatarBitmap(result);
    return listener.activity.avatarUri;
  }
}

/*
 * Collects a nickname, gender, an extra text field and an optional cropped avatar after a login,
 * then submits them and stores the session. initViews reads the login result (user, userid, time,
 * token, source, isguest) from the intent extras and, for any source other than "1", asks the
 * matching third-party service for the user's profile. Choosing a photo leads to onActivityResult:
 * request 2 crops cameraUri and request 1 crops the picked Uri, and cropImage returns as request
 * 3, whose bitmap is saved to a fixed JPEG whose Uri goes into avatarUri. submitProfile validates
 * the nickname before starting AvatarUploadTask, and saveLoginInfo writes the session and
 * per-source tokens to preferences.
 */
package com.eldano.sportsman.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.R;
import com.eldano.sportsman.social.WeiboApi;
import com.eldano.sportsman.ui.BaseActivity;
import com.eldano.sportsman.ui.BaseDialogFragment;
import com.eldano.sportsman.ui.dialog.ActionSheet;
import com.eldano.sportsman.ui.dialog.ListDialog;
import com.eldano.sportsman.ui.dialog.MessageDialog;
import com.eldano.sportsman.util.DialogHelper.ToastUtil;
import com.eldano.sportsman.util.DisplayUtils;
import com.eldano.sportsman.util.Logger;
import com.eldano.sportsman.util.RegexUtils;
import com.eldano.sportsman.util.StoragePaths;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * 完善用户数据界面
 * 
 */
public class FillDataActivity extends BaseActivity implements OnClickListener {
	/**
	 * Login timestamp string from the extras, stored unchanged by saveLoginInfo.
	 */
	private String time;
	/**
	 * Login channel code as getSourceName reads it: "1" phone number, "2" Weibo, "3" WeChat, "4"
	 * QQ. It picks the profile request and the token keys that get saved.
	 */
	private String source;
	/**
	 * When true, logout2 runs as the screen opens and leaving it needs confirmation instead of
	 * just finishing.
	 */
	boolean isGuest;
	private EditText extraInput;
	EditText nicknameInput;
	ImageView avatarView;
	TextView genderView;
	String token;
	String userId;
	String userName;
	/**
	 * Set by onCropResult to the saved JPEG, or to null if saving failed; it stays null until a
	 * crop result arrives.
	 */
	Uri avatarUri;
	String cropPath;
	/**
	 * Capture target read by onActivityResult for request 2 and deleted in onDestroy.
	 */
	Uri cameraUri;

	/**
	 * Receives the Weibo profile response requested in fetchThirdPartyUser.
	 */
	private RequestListener weiboListener=new ProfileFetchListener(this);

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_fill_data);
		query.v(R.id.et_mainlayout_text).text(R.string.complete_profile);
		query.v(R.id.et_register).clicked(this);
		avatarView = (ImageView) findViewById(R.id.iv_userface);
		genderView = (TextView) findViewById(R.id.tv_sex);
		nicknameInput = (EditText) findViewById(R.id.editText2);
		extraInput = (EditText) findViewById(R.id.edittxt_sex);
		genderView.setOnClickListener(this);
		avatarView.setOnClickListener(this);
		Intent intent = getIntent();
		// The launching intent must carry extras; a null bundle makes the getString calls below
		// throw.
		Bundle bundle = intent.getExtras();
		userName = bundle.getString("user");
		userId = bundle.getString("userid");
		time = bundle.getString("time");
		token = bundle.getString("token");
		source = bundle.getString("source");
		isGuest = bundle.getBoolean("isguest", false);
		// Phone-number logins ("1") have no third-party profile to fetch.
		if (!"1".equals(source))
			fetchThirdPartyUser();
		
		query.v(R.id.iv_male).clicked(new AvatarClickListener(this));
		query.v(R.id.iv_avatar).clicked(this);
		
		// For a guest, logout2 runs right away, before any profile is submitted.
		if (isGuest)
			MyApplication.getInstance().logout2();
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_avatar:
		case R.id.iv_userface:
			// Failures while building the sheet are only reported, so the click never crashes the
			// screen.
			try {
				showChoiceDialog();
			} catch (Exception e) {
			   Logger.reportError(e);
			}
			break;
		case R.id.et_register:
			// Guests must confirm in a dialog before going back to login; other users simply close
			// the screen.
			if (isGuest) {
				MessageDialog dialog = MessageDialog.newInstance(
						getString(R.string.alert_return_login,
								getSourceName(source)),
						new ReturnToLoginListener(FillDataActivity.this), null,
						null);
				MessageDialog.showDialog(getSupportFragmentManager(), dialog);
			} else {
				finish();
			}
			break;
		case R.id.tv_sex:
			String[] strings = getResources().getStringArray(
					R.array.gender);
			// The listener gets the same array so it can map the picked index back to its label.
			ListDialog listDialog = ListDialog.newInstance(strings,
					new OptionPickListener(this, strings));
			BaseDialogFragment.showDialog(getSupportFragmentManager(),
					listDialog);
			break;
		}
	}

	/**
	 * Maps the source code to the name shown in the return-to-login message; any other code,
	 * including "1" and null, gives the phone-number label.
	 */
	private String getSourceName(String source) {
		String sourceName;

		if ("4".equals(source))
			sourceName = "QQ";
		else if ("2".equals(source))
			sourceName = "微博";
		else if ("3".equals(source))
			sourceName = "微信";
		else
			sourceName = "手机号";
		return sourceName;
	}

	@Override
	public void onBackPressed() {
		// Same guest rule as the register button: back asks for confirmation instead of closing.
		if (isGuest) {
			MessageDialog dialog = MessageDialog.newInstance(
					getString(R.string.alert_return_login,
							getSourceName(source)), new ReturnToLoginPromptListener(FillDataActivity.this), null, null);
			MessageDialog.showDialog(getSupportFragmentManager(), dialog);
		} else
			super.onBackPressed();
	}

	
	/**
	 * Both entries hand off to listener classes that start the capture or the pick; touching
	 * outside does not dismiss the sheet.
	 */
	private void showChoiceDialog() {
		ActionSheet mSheet = new ActionSheet(this);
		String cameraName = getString(R.string.camera);
		String galleryName = getString(R.string.gallary);
		mSheet.build().setCanceledOnTouchOutside(false)
				.addItem(cameraName, new CameraCaptureListener(this))
				.addItem(galleryName, new GalleryPickListener(this)).show();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		deleteTempFile();
	}

	/**
	 * Removes the camera capture file if there is one; errors are only reported so onDestroy
	 * always completes.
	 */
	private void deleteTempFile() {
		try {
			if (cameraUri != null) {
				File file = new File(cameraUri.getPath());
				if (file.exists())
					file.delete();
			}
		} catch (Exception e) {
			Logger.reportError(e);
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored for every request code.
		if (resultCode == RESULT_OK) {
			if (requestCode == 2) {
				cropImage(cameraUri);
			} else if (requestCode == 1) {
				if (data.getData() != null)
					cropImage(data.getData());
			} else if(requestCode == 3){
				if (data != null) {
					// ImageView skips reloading an equal Uri, and saveAvatarBitmap always writes
					// the same file, so resetting to null first makes the new picture show.
					avatarView.setImageURI(null);
					onCropResult(data);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	

	/**
	 * Reads the bitmap the crop screen returned under "data" (asked for with return-data), saves
	 * it, shows it and hides the iv_avatar view. If saving fails, avatarUri becomes null and the
	 * image is cleared.
	 */
	private void onCropResult(Intent result) {
		Bundle extras = result.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");

			try {
				avatarUri = saveAvatarBitmap(photo);
				avatarView.setImageURI(avatarUri);
				query.v(R.id.iv_avatar).gone();
			} catch (Exception e) {
				Logger.reportError(e);
			}
		}
	}
	
	/**
	 * Starts the system crop screen for a square 300x300 result returned inline as a bitmap under
	 * request code 3, after making sure the head-image directory exists.
	 */
	public void cropImage(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);// 裁剪框比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);// 裁剪后输出大小
		intent.putExtra("outputY", 300);
		intent.putExtra("sale", true);
		intent.putExtra("return-data", true);// 直接返回bitmap
		File dir = new File(StoragePaths.getHeadImageDir());
		if (!dir.exists())
			dir.mkdirs();
		startActivityForResult(intent, 3);
		cropPath = null;
	}

	/**
	 * Asks the service that matches source for the user's profile. QQ uses the cached Tencent
	 * session and is skipped if it is missing or expired; Weibo uses a token rebuilt from the
	 * expires and opentoken extras; WeChat runs a background task behind a loading dialog. Replies
	 * go to the listener classes.
	 */
	private void fetchThirdPartyUser() {
		if ("4".equals(source)) {
			Tencent tencent = (Tencent) MyApplication.getInstance()
					.getThirdPartyLogin().getSdkInstance(source);
			if (tencent != null && tencent.isSessionValid()) {
				IUiListener listener = new QqLoginListener(this);
				UserInfo info = new UserInfo(getApplicationContext(),
						tencent.getQQToken());
				info.getUserInfo(listener);
			}
		} 
		
		if ("2".equals(source)) {
			Intent intent = getIntent();
			Bundle bundle = intent.getExtras();
			long expires = bundle.getLong("expires");
			String opentoken = bundle.getString("opentoken");
			Oauth2AccessToken wxToken = new Oauth2AccessToken();
			// For Weibo logins userName holds the numeric uid; Long.valueOf below throws
			// NumberFormatException if it is not numeric.
			wxToken.setUid(userName);
			wxToken.setExpiresTime(expires);
			wxToken.setToken(opentoken);
			WeiboApi api = new WeiboApi(getApplicationContext(), "YOUR_WEIBO_APP_KEY",
					wxToken);
			api.requestUserInfo(Long.valueOf(userName),weiboListener);
		}
		if ("3".equals(source)) {
			Intent intent = getIntent();
			Bundle b = intent.getExtras();
			String openToken = b.getString("opentoken");
			WeChatUserInfoTask weChatUserInfoTask = new WeChatUserInfoTask(
					this, openToken);
			query.task(weChatUserInfoTask.dialog(R.string.loadingdata));
		}
	}
	




	/**
	 * Scales the bitmap to 300x300 and writes it as a quality-100 JPEG to myhead.jpg in the
	 * head-image directory, replacing any earlier avatar. It returns the file Uri only when
	 * compress succeeds; null input, I/O errors and OutOfMemoryError all give null. The input
	 * bitmap is recycled once compression is reached, so callers must not reuse it.
	 */
	Uri saveAvatarBitmap(Bitmap avatar) {
		Uri result = null;
		try {
			if (avatar != null) {
				FileOutputStream fos = null;
				File dir = new File(StoragePaths.getHeadImageDir());
				if (!dir.exists())
					dir.mkdirs();
				File iconFile = new File(dir, "myhead.jpg");
				if (!iconFile.exists())
					iconFile.createNewFile();
				Bitmap bitmap = Bitmap.createScaledBitmap(avatar, 300, 300, true);
				// createScaledBitmap can return the same object when the size already matches;
				// recycling it here would destroy the bitmap about to be written.
				if (avatar != bitmap) {
					if (!avatar.isRecycled())
						avatar.recycle();
				}
				try {
					fos = new FileOutputStream(iconFile);
					boolean ok = bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
							fos);
					try {
						// The stream is closed before the compress result is checked; close errors
						// are ignored.
						fos.flush();
						fos.close();
					} catch (Exception e) {

					}
					if (bitmap != null) {
						bitmap.recycle();
					}
					if (ok)
						result = Uri.fromFile(iconFile);
				} catch (Exception e) {
					Logger.reportError(e);
				}
			}
		} catch (Exception e) {
			Logger.reportError(e);
		}catch(OutOfMemoryError e){
			Logger.reportError(e);
		}

		return result;
	}
	
	/**
	 * Stores the login: the user name in the app prefs and on the application, then the encrypted
	 * user id and session token plus time and source in the user prefs. Third-party sources also
	 * store expiry, open token and user name under keys prefixed qq, blog or mm. All user-pref
	 * writes share one editor.
	 */
	final void saveLoginInfo() {
		MyApplication application = MyApplication.getInstance();
		// Guest state is cleared again before the new account's data is written.
		if (isGuest)
			application.logout2();
		application.getAppPrefs().edit()
				.putString("user", userName).commit();
		application.setUserName(userName);
		String encryptedUserid = application.encryptPref(userId);
		String encryptedToken = application.encryptString(token);

		SharedPreferences preferences = application.getUserPrefs();
		SharedPreferences.Editor editor = preferences.edit();

		editor.putString("sessiontoken", encryptedToken)
				.putString("time", time)
				.putString("userid", encryptedUserid)
				.putString("source", source);
		if (!"1".equals(source)) {
			Intent intent = getIntent();
			Bundle bundle = intent.getExtras();
			long expires = bundle.getLong("expires");
			String opentoken = bundle.getString("opentoken");
			if ("4".equals(source)) {
				editor.putLong("qqexpires", expires)
						.putString("qqopentoken", opentoken)
						.putString("qquser", userName);
			}

			if ("2".equals(source)) {
				editor.putLong("blogexpires", expires)
						.putString("blogopentoken",
								opentoken)
						.putString("bloguser",
								userName);
			}
			if ("3".equals(source)) {
				editor.putLong("mmexpires", expires)
						.putString("mmopentoken", opentoken)
						.putString("mmuser", userName);
			}
		}

		// commit writes synchronously, so the values are stored when this method returns.
		editor.commit();
	}

	
	/**
	 * Validates the trimmed nickname, then starts AvatarUploadTask behind a loading dialog. Length
	 * comes from DisplayUtils.getCharLength, or the plain char count if that throws. It must be 1
	 * to 20 and contain no whitespace, line break or '?'. Invalid input only shows a toast.
	 */
	final void submitProfile(String imageName, String avatarUrl,
			boolean hasIcon) {
		String nickname = nicknameInput.getText().toString().trim();
		int length = nickname.length();
		try {
			 length = DisplayUtils.getCharLength(nickname);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (length < 1) {
			ToastUtil.makeText(getApplicationContext(),
					R.string.register_input_nickname, Toast.LENGTH_SHORT).show();
		} else if (length > 20) {
			ToastUtil.makeText(getApplicationContext(),
					R.string.login_input_over_maxnickname,
					Toast.LENGTH_SHORT).show();
		} else if (RegexUtils.find(
				"\n|\\s|\r|\\?", nickname)) {
			ToastUtil.makeText(getApplicationContext(),
					R.string.login_input_illegal_nickname,
					Toast.LENGTH_SHORT).show();
		} else {
			String gender = genderView.getText().toString();
			String birthday = extraInput.getText().toString();
			// A null imageName means no custom avatar: the task gets the default file name as
			// header while imageName itself stays null.
			String header=imageName;
			if(imageName==null){
				header="default_avatar.jpg";
			}
			AvatarUploadTask avatarUploadTask = new AvatarUploadTask(this,
					imageName, avatarUrl, hasIcon, header, birthday, gender, nickname);
			query.task(avatarUploadTask.dialog(R.string.loadingdata));
		}

	}

	
	
	
}

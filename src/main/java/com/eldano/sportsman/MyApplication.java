/*
 * Holds the signed-in user's session and shared resources for the whole app. It lazily opens the
 * sports database, reads per-user values from a preferences file named after the user, and
 * decrypts stored ids, tokens and profile JSON with a DES key made from the first eight characters
 * of the device id. The user name from the app-wide preferences gates most of it: while that name
 * is null, most getters return null or empty and writers do nothing. initLoginSession restores a
 * third-party login from the stored source code. logout2 clears preferences, stops services,
 * closes and deletes an open database, and resets every cached field.
 */
package com.eldano.sportsman;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.igexin.sdk.PushManager;
import com.eldano.sportsman.social.LoginCredentials;
import com.eldano.sportsman.social.ShareSdkManager;
import com.eldano.sportsman.util.DesCipher;
import com.eldano.sportsman.util.DialogHelper;
import com.eldano.sportsman.util.HandlerHolder;
import com.eldano.sportsman.util.Logger;
import com.eldano.sportsman.util.PhoneUtil;
import com.eldano.sportsman.util.image.ImageLoader;
import com.eldano.sportsman.data.SportsDatabaseHelper;
import com.eldano.sportsman.network.user.GetUserBack;
import com.eldano.sportsman.service.CommitService;
import com.eldano.sportsman.service.SyncService;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.Tencent;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;

public final class MyApplication extends Application {

	private static final String TAG = MyApplication.class.getSimpleName();
	/**
	 * Set in onCreate, so getInstance returns null until the application has been created.
	 */
	private static MyApplication instance;
	/**
	 * Volatile so that the double-checked open in getDatabase publishes a fully opened database to
	 * other threads. logout2 closes it and resetState sets it back to null.
	 */
	private volatile SQLiteDatabase database;
	private AtomicReference<ImageLoader> helperRef = new AtomicReference<ImageLoader>();
	/**
	 * userId, sessionToken, userName, userInfo and source are in-memory caches filled lazily from
	 * preferences, and resetState sets all of them back to null.
	 */
	private String userId;
	private String sessionToken;
	private String userName;
	private HandlerHolder handlerHolder;
	private GetUserBack userInfo;
	private ShareSdkManager thirdPartyLogin;
	private String source;

	/**
	 * Returns null while no user name is stored. Otherwise it decrypts the "userinfo" preference
	 * once and caches the parsed object. If parsing throws, the error is logged and the field
	 * stays null, so the next call tries again.
	 */
	public GetUserBack getUserInfo() {
		if (getUserName() == null)
			return null;
		if (userInfo == null) {
			try {
				String tmp = getUserPrefs().getString("userinfo", null);
				if (tmp != null)
					tmp = DesCipher.decryptDes(tmp, PhoneUtil.getDeviceId(getApplicationContext()).substring(0, 8));
				userInfo = GetUserBack.fromJson(tmp);
			} catch (JSONException e) {
				Logger.reportError(e);
			}

		}
		return userInfo;
	}

	/**
	 * putUserValue and getUserValue write and read plain, unencrypted strings in the per-user
	 * preferences. With no signed-in user they do nothing or return null.
	 */
	public void putUserValue(String key, String value) {
		if (getUserName() == null)
			return;
		getUserPrefs().edit().putString(key, value).commit();
	}

	public String getUserValue(String key) {
		if (getUserName() == null)
			return null;
		return getUserPrefs().getString(key, null);
	}

	public HandlerHolder getHandlerHolder() {
		return handlerHolder;
	}

	public void setHandlerHolder(HandlerHolder handlerHolder) {
		this.handlerHolder = handlerHolder;
	}

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The image loader is stored before instance is published, so a helper is already in place
		// once the singleton is reachable.
		setAppHelper(new ImageLoader(this));
		instance = this;
	}

	/**
	 * 
	 * @return the database
	 */
	public SQLiteDatabase getDatabase() {
		// Double-checked locking: the outer check skips the lock once the database is open, and
		// the inner check stops two threads from both creating a helper. The file is "sportdata"
		// at schema version 7, created or upgraded by getWritableDatabase on first use.
		if (database == null) {
			synchronized (this) {
				if (database == null) {
					SportsDatabaseHelper helper = new SportsDatabaseHelper(this, "sportdata", 7);
					database = helper.getWritableDatabase();
				}
			}
		}
		return database;
	}

	/**
	 * 
	 * 
	 * @return the application helper
	 */
	public ImageLoader getAppHelper() {
		return helperRef.get();
	}

	/**
	 * 
	 * 
	 * @param helper
	 *            the helper to set
	 */
	private void setAppHelper(ImageLoader helper) {
		// Compares against the value just read, so in practice this replaces whatever helper is
		// stored. Only onCreate calls it.
		helperRef.compareAndSet(getAppHelper(), helper);
	}

	public boolean isUserId(String userId) {
		// Compares only with the cached field, not with getLoginUserId. It is therefore false
		// until that getter has loaded the id, and again after clearUserId.
		return userId == null ? false : userId.equals(this.userId);
	}

	/**
	 * A null argument is ignored. The object is cached in memory even with no signed-in user, but
	 * it is encrypted into the "userinfo" preference only when a user name exists.
	 */
	public void setUserInfo(GetUserBack userInfo) {
		if (userInfo != null) {
			this.userInfo = userInfo;
			try {
				if (getUserName() == null)
					return;
				String tmp = GetUserBack.toJson(userInfo);
				if (tmp != null)
					tmp = DesCipher.encryptDes(tmp, PhoneUtil.getDeviceId(getApplicationContext()).substring(0, 8));
				getUserPrefs().edit().putString("userinfo", tmp).commit();
			} catch (Exception e) {
				Logger.reportError(e);
			}
		}

	}

	public String getNickname() {
		return getUserInfo() == null ? "" : userInfo.avatar;
	}

	public String getUserInfoId() {
		return getUserInfo() == null ? "" : userInfo.name;
	}

	/**
	 * Clears only the in-memory copy; the next getLoginUserId() decrypts it from prefs again.
	 */
	public void clearUserId() {
		this.userId = null;
	}

	public String getLoginUserId() {
		// Same lazy pattern as getSessionToken: decrypts the stored "userid" once with the
		// device-id key and keeps it until clearUserId or logout.
		if (getUserName() == null)
			return null;
		if (userId == null) {
			String tmp = getUserPrefs().getString("userid", null);
			if (tmp != null) {
				userId = DesCipher.decryptDes(tmp, PhoneUtil.getDeviceId(getApplicationContext()).substring(0, 8));
			}
		}
		return userId;
	}

	/**
	 * Uses the same eight-character device-id key as the stored id, token and profile, so values
	 * encrypted here match what the getters in this class decrypt.
	 */
	public String encryptPref(String value) {
		return DesCipher.encryptDes(value, PhoneUtil.getDeviceId(getApplicationContext()).substring(0, 8));
	}

	/**
	 * Identical to encryptPref.
	 */
	public String encryptString(String value) {
		return DesCipher.encryptDes(value, PhoneUtil.getDeviceId(getApplicationContext()).substring(0, 8));
	}

	public String getSessionToken() {
		if (getUserName() == null)
			return null;
		if (sessionToken == null) {
			String tmp = getUserPrefs().getString("sessiontoken", null);
			if (tmp != null) {
				sessionToken = DesCipher.decryptDes(tmp, PhoneUtil.getDeviceId(getApplicationContext())
						.substring(0, 8));
			}
		}
		return sessionToken;
	}

	public String getLoginTime() {
		// Reads the "time" entry unencrypted, and returns null when no user is signed in.
		return getUserPrefs() == null ? null : getUserPrefs().getString("time", null);
	}

	public String getUserName() {
		// Caches the "user" entry from the app-wide preferences. This name both gates the per-user
		// getters and names the per-user preferences file.
		if (userName == null)
			userName = getAppPrefs().getString("user", null);
		return userName;
	}

	public String getSource() {
		if (getUserName() == null)
			return null;
		if (source == null) {
			// A signed-in user with no stored source is treated as source "1", the case that
			// initLoginSession accepts without any third-party check.
			source = getUserPrefs().getString("source", "1");
		}
		return source;
	}

	public boolean isSpecialSource() {
		String source = getSource();
		return source == null ? false : "9".equals(source);
	}

	public boolean isMainChannel() {
		// Compares against a string resource, so the answer is fixed for each build.
		return "main".equals(getString(R.string.main_umeng_channel));
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public ShareSdkManager getThirdPartyLogin() {
		// Lazily creates a default manager; initLoginSession may replace it with one built from
		// stored credentials.
		if (thirdPartyLogin == null) {
			thirdPartyLogin = new ShareSdkManager(getApplicationContext());
		}
		return thirdPartyLogin;
	}

	/**
	 * Returns false when no user is signed in, or when a stored third-party token has run out, in
	 * which case it also shows a toast. Every other path returns true, including unknown source
	 * codes.
	 */
	public boolean initLoginSession() {
		SharedPreferences prefs = getUserPrefs();
		if (prefs == null)
			return false;
		// Refreshes the cached source as a side effect, so getSource reflects the stored value
		// afterwards.
		source = prefs.getString("source", "1");
		if ("1".equals(source))
			return true;
		else if ("4".equals(source)) {
			LoginCredentials credentials = new LoginCredentials();
			credentials.openId = getUserName();
			credentials.accessToken = prefs.getString("qqopentoken", "");
			// A missing expiry defaults to now, giving remaining = 0, which is below the hour
			// limit. So source "4" with no stored credentials fails the session.
			credentials.expireTime = prefs.getLong("qqexpires", System.currentTimeMillis());
			long remaining = credentials.expireTime - System.currentTimeMillis();
			// less than an hour of validity left counts as expired
			if (remaining < 3600000L) {
				DialogHelper.ToastUtil.makeText(getApplicationContext(), R.string.msg_openauth_expired, Toast.LENGTH_SHORT)
						.show();
				return false;
			}
			thirdPartyLogin = new ShareSdkManager(source, getApplicationContext(), credentials);
			return true;
		} else if ("2".equals(source)) {
			Oauth2AccessToken accessToken = new Oauth2AccessToken();
			accessToken.setUid(getUserName());
			accessToken.setToken(prefs.getString("blogopentoken", ""));
			// A missing expiry defaults to 0, and the token's isSessionValid decides whether the
			// session is kept.
			accessToken.setExpiresTime(prefs.getLong("blogexpires", 0L));
			if (!accessToken.isSessionValid()) {
				DialogHelper.ToastUtil.makeText(getApplicationContext(), R.string.msg_openauth_expired, Toast.LENGTH_SHORT)
						.show();
				return false;
			}
			thirdPartyLogin = new ShareSdkManager(getApplicationContext());
			return true;
		} else if ("3".equals(source)) {
			thirdPartyLogin = new ShareSdkManager(getApplicationContext());
			return true;
		}
		return true;
	}

	public SharedPreferences getAppPrefs() {
		// App-wide preferences file named after the class's simple name; it holds the current user
		// name under "user".
		return getSharedPreferences(TAG, Context.MODE_PRIVATE);
	}

	public SharedPreferences getUserPrefs() {
		// Each user gets a separate preferences file named by the user name, so switching users
		// switches every per-user value.
		return getUserName() == null ? null : getSharedPreferences(getUserName(), Context.MODE_PRIVATE);
	}

	/**
	 * Same store as getUserValue, but returns an empty string instead of null when there is no
	 * user or no entry.
	 */
	public String getPrefValue(String key) {
		if (getUserName() == null)
			return "";
		return getUserPrefs().getString(key, "");
	}

	public void putPrefValue(String key, String value) {
		if (getUserName() == null)
			return;
		getUserPrefs().edit().putString(key, value).commit();
	}

	public String[] getDeviceInfo() {
		return PhoneUtil.getPhoneInfo(getApplicationContext());
	}

	public String getAppName() {
		return getString(R.string.app_name);
	}

	public String getClientId(Context context) {
		// Maps a missing push client id to an empty string, so callers need no null check.
		String cid = PushManager.getInstance().getClientid(context);
		return cid == null ? "" : cid;
	}

	public String getUmengChannel() {
		// Reads the UMENG_CHANNEL entry from the manifest metadata. If the package, the metadata
		// bundle or the entry is unavailable, the exception is logged and the default channel
		// resource is returned.
		try {
			PackageManager pm = getPackageManager();
			ApplicationInfo info = pm.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			Object channel = info.metaData.get("UMENG_CHANNEL");
			return channel.toString();
		} catch (NameNotFoundException e) {
			Logger.reportError(e);
		} catch (Exception e) {
			Logger.reportError(e);
		}
		return getString(R.string.default_umeng_channel);
	}

	public void resetServices() {
		// Stops the sync service and both image loaders and drops the login manager and handler
		// holder. Preferences and the database are left untouched.
		stopService(new Intent(getApplicationContext(), SyncService.class));
		ImageLoader.getInstance().clearCache();
		ImageLoader.getInstance().stop();
		getAppHelper().stop();
		thirdPartyLogin = null;
		handlerHolder = null;
	}

	public void logout2() {
		// The per-user preferences are captured here, before setUserName(null), because
		// getUserPrefs returns null after that.
		SharedPreferences prefs = getUserPrefs();
		if (prefs != null) {
			String source = prefs.getString("source", "1");
			// Sources "4" and "3" first log out of or unregister from their SDK, using the SDK
			// object that the login manager returns for that source.
			if (!"1".equals(source)) {
				if ("4".equals(source)) {
					((Tencent) getThirdPartyLogin().getSdkInstance(source)).logout(this);
				}
				if ("3".equals(source)) {
					((IWXAPI) getThirdPartyLogin().getSdkInstance(source)).unregisterApp();
				}
			}
			try {
				// Clears every per-user entry, then writes null for the stored user name so
				// getUserName finds nobody later. Then it stops the commit, sync and push
				// services.
				prefs.edit().clear().commit();
				getAppPrefs().edit().putString("user", null).commit();
				setUserName(null);
				stopService(new Intent(getApplicationContext(), CommitService.class));
				stopService(new Intent(getApplicationContext(), SyncService.class));
				PushManager.getInstance().stopService(getApplicationContext());
			} catch (Exception e) {
				Logger.reportError(e);
			}
		}
		try {
			// Only a database opened during this run is closed and deleted. If it was never
			// opened, the "sportdata" file stays in place.
			if (database != null) {
				database.close();
				deleteDatabase("sportdata");
			}
		} catch (Exception e) {
			Logger.reportError(e);
		} finally {
			// Runs even if closing or deleting throws, so the in-memory state is reset either way.
			resetState();
		}
	}

	/**
	 * Drops every cached field, including the database reference so that getDatabase reopens on
	 * next use. Exceptions from resetServices are ignored so this step cannot throw.
	 */
	private void resetState() {
		userId = null;
		sessionToken = null;
		userName = null;
		handlerHolder = null;
		userInfo = null;
		thirdPartyLogin = null;
		source = null;
		database = null;
		try {
			resetServices();
		} catch (Exception e) {
		}
	}

	/**
	 * Stored as unencrypted JSON text under "setting"; ignored when no user is signed in.
	 */
	public void saveSettings(JSONObject settings) {
		try {
			if (getUserName() == null)
				return;
			getUserPrefs().edit().putString("setting", settings.toString()).commit();
		} catch (Exception e) {
			Logger.reportError(e);
		}
	}

	public JSONObject getSettings() {
		try {
			// With no user, getUserPrefs returns null and the resulting exception is caught here,
			// as is malformed JSON. Both cases fall through to the defaults below.
			String settingStr = getUserPrefs().getString("setting", null);
			if (settingStr != null) {
				return new JSONObject(settingStr);
			}
		} catch (Exception e) {
			Logger.reportError(e);
		}
		// Defaults: partners_from_following 0, messages_dnd off with start and end both "00:00",
		// and partners, comment and at alerts set to 1.
		JSONObject settings = new JSONObject();
		try {
			settings.put("partners_from_following", 0)
					.put("messages_dnd", new JSONObject().put("set", 0).put("start", "00:00").put("end", "00:00"))
					.put("partners_alert", 1).put("comment_alert", 1).put("at_alert", 1);
		} catch (JSONException e) {
			Logger.reportError(e);
		}
		return settings;
	}
}

package com.eldano.sportsman.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

public final class PhoneUtil {

    /**
     * The device's ANDROID_ID, or where it is missing or short a random id kept in prefs: always at
     * least 8 ASCII characters, as MyApplication uses its first 8 as the DES key.
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id != null && id.length() >= 8) {
            return id;
        }
        SharedPreferences prefs = context.getSharedPreferences("device", Context.MODE_PRIVATE);
        id = prefs.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("device_id", id).commit();
        }
        return id;
    }

    /** {phone number (null when unknown), device id}. */
    public static String[] getPhoneInfo(Context context) {
        String phone = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            phone = tm.getLine1Number();
        } catch (SecurityException e) {
            Logger.reportError(e);
        }
        return new String[]{phone, getDeviceId(context)};
    }
}

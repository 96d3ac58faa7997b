package com.eldano.sportsman.util;

import android.content.Context;
import android.widget.Toast;

import com.eldano.sportsman.R;

/** Short messages to the user. Callers often pass the application context, so all are toasts. */
public final class DialogHelper {

    public static final class ToastUtil {

        public static Toast makeText(Context context, int resId, int duration) {
            return Toast.makeText(context, resId, duration);
        }

        public static Toast makeText(Context context, String text, int duration) {
            return Toast.makeText(context, text, duration);
        }
    }

    public static final class DialogUtils {

        public static void showMessage(Context context, String message) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }

        public static void showMessage(Context context, int resId) {
            Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
        }

        /**
         * Shows the message of a code every screen treats alike (no response: network error; 401:
         * sign-in expired) and returns false; for any other code returns true, the caller then
         * shows its own message.
         */
        public static boolean handleErrorCode(Context context, int code) {
            if (code <= 0) {
                showMessage(context, R.string.http_neterror);
                return false;
            }
            if (code == 401) {
                showMessage(context, R.string.login_outofdate);
                return false;
            }
            return true;
        }
    }
}

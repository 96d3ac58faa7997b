/*
 * Thin wrappers over android.util.Log. String.valueOf turns a null message into the text "null",
 * and reportError logs under one fixed tag along with the stack trace.
 */
package com.eldano.sportsman.util;

import android.util.Log;

public final class Logger {

    private static final String TAG = "Sportsman";

    public static void log(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void logDebug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void reportError(Throwable e) {
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }
}

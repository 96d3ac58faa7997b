/*
 * Base64 without line breaks, so the output is one unbroken line.
 */
package com.eldano.sportsman.util.codec.base64;

import android.util.Base64;

public final class Base64Encoder {

    public static byte[] encode(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }
}

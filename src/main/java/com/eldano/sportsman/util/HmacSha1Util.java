/*
 * Computes an HMAC-SHA1 of a string and returns it Base64-encoded, or an empty string on failure.
 * One Mac prototype is created lazily with double-checked locking on the class and then cloned for
 * each call, so concurrent callers each key their own copy and never share state.
 */
package com.eldano.sportsman.util;

import com.eldano.sportsman.util.codec.base64.Base64Encoder;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class HmacSha1Util {
    private static volatile Mac cachedMac;

    public static String hmacSha1(String value, String encryptKey) {
        // Both the key here and the value hashed below use the platform default charset for
        // getBytes.
        byte[] keyBytes = encryptKey.getBytes();
        SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "HmacSHA1");

        if (cachedMac == null) {
            synchronized (HmacSha1Util.class) {
                if (cachedMac == null) {
                    try {
                        cachedMac = Mac.getInstance("HmacSHA1");
                    } catch (NoSuchAlgorithmException e) {
                        Logger.reportError(e);
                        return "";
                    }
                }
            }
        }

        Mac mac;
        try {
            // If the provider's Mac cannot be cloned, a new instance is made and keyed instead.
            mac = (Mac) cachedMac.clone();
            mac.init(keySpec);
        } catch (CloneNotSupportedException e) {
            try {
                mac = Mac.getInstance("HmacSHA1");
                mac.init(keySpec);
            } catch (Exception e1) {
                Logger.reportError(e1);
                return "";
            }
        } catch (Exception e) {
            Logger.reportError(e);
            return "";
        }

        byte[] rawHmac = mac.doFinal(value.getBytes());

        return new String(Base64Encoder.encode(rawHmac));
    }
}

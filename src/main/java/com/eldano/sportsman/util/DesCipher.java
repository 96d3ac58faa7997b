/*
 * Encrypts and decrypts strings with DES in CBC mode with PKCS5 padding. Both directions use the
 * same IV array, and the key is the UTF-8 bytes of a string. Encryption returns Base64 text and
 * decryption expects it, so a round trip works only with the same key. Both methods report any
 * crypto failure and return their input unchanged instead of throwing.
 */
package com.eldano.sportsman.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DesCipher {

    /**
     * The IV is shared by encryptDes and decryptDes; decryption only works if it matches the value
     * used to encrypt.
     */
    private static byte[] IV = new byte[]{0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08};

    public static String encryptDes(String origin, final String key) {
        IvParameterSpec iv = new IvParameterSpec(IV);
        byte[] encryptedByte = null;

        try {
            // If the key bytes are not accepted for DES, init throws InvalidKeyException, which
            // leads to the unencrypted fallback below.
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes("UTF-8"), "DES");
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, iv);

            encryptedByte = cipher.doFinal(origin.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            Logger.reportError(e);
        } catch (NoSuchAlgorithmException e) {
            Logger.reportError(e);
        } catch (NoSuchPaddingException e) {
            Logger.reportError(e);
        } catch (InvalidKeyException e) {
            Logger.reportError(e);
        } catch (InvalidAlgorithmParameterException e) {
            Logger.reportError(e);
        } catch (IllegalBlockSizeException e) {
            Logger.reportError(e);
        } catch (BadPaddingException e) {
            Logger.reportError(e);
        }

        // Any caught failure leaves encryptedByte null, so the plaintext comes back as is, and the
        // result alone does not show whether it was encrypted.
        if (null == encryptedByte) {
            return origin;
        }

        // Base64.DEFAULT wraps lines and adds a trailing newline; decryptDes decodes with the same
        // flag, which accepts them.
        return Base64.encodeToString(encryptedByte, Base64.DEFAULT);
    }

    public static String decryptDes(String origin, final String key) {
        // Base64.decode throws IllegalArgumentException on malformed input, and that exception is
        // outside the try block below.
        byte[] encryptedByte = Base64.decode(origin, Base64.DEFAULT);
        IvParameterSpec iv = new IvParameterSpec(IV);

        byte[] originByte = null;

        try {
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes("UTF-8"), "DES");
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec, iv);

            originByte = cipher.doFinal(encryptedByte);
        } catch (NoSuchAlgorithmException e) {
            Logger.reportError(e);
        } catch (NoSuchPaddingException e) {
            Logger.reportError(e);
        } catch (IllegalBlockSizeException e) {
            Logger.reportError(e);
        } catch (BadPaddingException e) {
            Logger.reportError(e);
        } catch (InvalidKeyException e) {
            Logger.reportError(e);
        } catch (InvalidAlgorithmParameterException e) {
            Logger.reportError(e);
        } catch (UnsupportedEncodingException e) {
            Logger.reportError(e);
        }

        // On any cipher failure the Base64 input itself is returned.
        if (null == originByte) {
            return origin;
        }

        // result starts as the input, so a failed UTF-8 conversion also returns the original text.
        String result = origin;
        try {
            result = new String(originByte, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Logger.reportError(e);
        }
        return result;
    }
}

package com.tapsdk.tapad.internal.security.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES with a 16-character key; the cipher text travels as Base64 text.
 */
public class CryptoUtils {
    public static String encrypt(byte[] data, String key) {
        return Base64.encodeToString(run(Cipher.ENCRYPT_MODE, key, data), Base64.NO_WRAP);
    }

    /**
     * Throws IllegalArgumentException for text that is not cipher text of this key.
     */
    public static byte[] decrypt(String text, String key) {
        return run(Cipher.DECRYPT_MODE, key, Base64.decode(text, Base64.NO_WRAP));
    }

    private static byte[] run(int mode, String key, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(e);
        }
    }
}

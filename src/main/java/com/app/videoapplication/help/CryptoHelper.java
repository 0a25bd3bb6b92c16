package com.app.videoapplication.help;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The cipher of the API's bodies and of the native base URL: AES with the key's bytes, the cipher
 * text as Base64.
 */
public class CryptoHelper {

    private static Cipher cipher(int mode, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
        return cipher;
    }

    public static String encrypt(String key, String text) throws Exception {
        byte[] bytes = cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes("UTF-8"));
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static String decrypt(String key, String text) throws Exception {
        byte[] bytes = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(text, Base64.DEFAULT));
        return new String(bytes, "UTF-8");
    }
}

package com.app.videoapplication.help;

import android.content.Context;

/**
 * Encrypts the JSON bodies sent to the API and decrypts its answers, with the app's key.
 */
public class JsonCipher {

    public static String encrypt(Context context, String json) throws Exception {
        return CryptoHelper.encrypt(new AppKeyProvider(context).getKey(), json);
    }

    public static String decrypt(Context context, String text) throws Exception {
        return CryptoHelper.decrypt(new AppKeyProvider(context).getKey(), text);
    }
}

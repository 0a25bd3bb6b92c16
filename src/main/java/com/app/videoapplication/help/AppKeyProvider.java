package com.app.videoapplication.help;

import android.content.Context;

import fc.info.appdata.Utils;

/**
 * Hands on the key of the API's cipher, which the native library holds.
 */
public class AppKeyProvider {

    public AppKeyProvider(Context context) {
    }

    public String getKey() {
        return Utils.GetKey();
    }
}

// Stand-in for the mobile ads SDK's internal logger: writes to logcat.
package com.google.android.gms.internal;

import android.util.Log;

public final class ju {
    private static final String TAG = "Ads";

    private ju() {
    }

    public static void b(String message, Throwable error) {
        Log.w(TAG, message, error);
    }
}

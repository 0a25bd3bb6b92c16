// Stand-in for the mobile ads SDK's internal ad state: holds listener, size and unit id, and fakes a load.
package com.google.android.gms.internal;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.ads.a_2;
import com.google.android.gms.ads.c_2;
import com.google.android.gms.ads.d_2;

public final class acz {
    private a_2 listener;
    private d_2[] sizes;
    private String unitId;
    private boolean loaded;

    public a_2 b() {
        return listener;
    }

    public d_2 c() {
        return sizes == null || sizes.length == 0 ? null : sizes[0];
    }

    public String e() {
        return unitId;
    }

    public void a(a_2 listener) {
        this.listener = listener;
    }

    public void a(d_2[] sizes) {
        this.sizes = sizes;
    }

    public void a(String unitId) {
        this.unitId = unitId;
    }

    /**
     * Reports on the main thread, never synchronously (callers set the listener after loading):
     * a(ERROR_INVALID_REQUEST) without a unit id, else b() with the ad marked loaded.
     */
    public void load(c_2 request) {
        loaded = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(unitId)) {
                    if (listener != null) {
                        listener.a(c_2.ERROR_INVALID_REQUEST);
                    }
                } else {
                    loaded = true;
                    if (listener != null) {
                        listener.b();
                    }
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }
}

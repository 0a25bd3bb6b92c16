// Stand-in for play services' API descriptor: only the client builder and client types.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.internal.as;

public final class a_2 {

    private a_2() {
    }

    /** Builds the client of an API. */
    public abstract static class b_2 {
        public abstract f a(Context context, Looper looper, as clientSettings, Object options,
                e.b_2 connectionCallbacks, e.c_2 connectionFailedListener);
    }

    /** The client of an API. */
    public interface f {
    }
}

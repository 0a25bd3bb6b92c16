// Stand-in for a play services internal API client: an empty client built from its connection parts.
package com.google.android.gms.internal;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.a_2;
import com.google.android.gms.common.api.e;
import com.google.android.gms.common.internal.as;

public class uc implements a_2.f {

    public uc(Context context, Looper looper, as clientSettings, e.b_2 connectionCallbacks,
            e.c_2 connectionFailedListener) {
    }
}

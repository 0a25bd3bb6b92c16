package com.google.android.gms.b;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.internal.as;
import com.google.android.gms.internal.uc;

final class m extends com.google.android.gms.common.api.a_2.b_2 {
    @Override
    public final com.google.android.gms.common.api.a_2.f a(Context context, Looper looper, as clientSettings, Object options,
            com.google.android.gms.common.api.e.b_2 connectionCallbacks,
            com.google.android.gms.common.api.e.c_2 connectionFailedListener) {
        return new uc(context, looper, clientSettings, connectionCallbacks, connectionFailedListener);
    }
}

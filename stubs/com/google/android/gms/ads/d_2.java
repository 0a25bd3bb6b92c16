// Stand-in for the mobile ads SDK's ad size: a size in dp, converted to px with the display density.
package com.google.android.gms.ads;

import android.content.Context;

public final class d_2 {

    /** The standard banner, 320x50 dp. */
    public static final d_2 a = new d_2(320, 50);

    private final int widthDp;
    private final int heightDp;

    private d_2(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    /** Width in px. */
    public int b(Context context) {
        return toPx(context, widthDp);
    }

    /** Height in px. */
    public int a(Context context) {
        return toPx(context, heightDp);
    }

    private static int toPx(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}

// Stand-in for the mobile ads SDK's ad listener: empty callbacks that callers override.
package com.google.android.gms.ads;

public abstract class a_2 {

    /** The user left the app for the ad. */
    public void a() {
    }

    /** The ad failed to load; errorCode is one of the c_2.ERROR_* codes. */
    public void a(int errorCode) {
    }

    /** The ad loaded. */
    public void b() {
    }

    /** The ad was closed and the user is back in the app. */
    public void c() {
    }
}

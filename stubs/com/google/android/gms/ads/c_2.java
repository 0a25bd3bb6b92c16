// Stand-in for the mobile ads SDK's ad request and its builder: nothing to carry, no ad service behind it.
package com.google.android.gms.ads;

public final class c_2 {

    /** Error code reported to a_2.a(int) when the request cannot be made, e.g. without an ad unit id. */
    public static final int ERROR_INVALID_REQUEST = 1;

    private c_2() {
    }

    public static final class a_2 {

        /** Test device ids matter only to a real ad service, so they are accepted and dropped. */
        public a_2 b(String testDevice) {
            return this;
        }

        public c_2 a() {
            return new c_2();
        }
    }
}

// Stand-in for play services' API client: only its connection callback types.
package com.google.android.gms.common.api;

public interface e {

    /** Connection callbacks. */
    interface b_2 {
    }

    /** Connection failure listener. */
    interface c_2 {
    }
}

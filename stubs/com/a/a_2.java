// Stand-in for the download library's entry point: starts request builders and cancels all downloads.
package com.a;

import com.a.g.b;

public final class a_2 {

    private a_2() {
    }

    /** Starts building a download of url into dirPath/fileName. */
    public static com.a.g.a a(String url, String dirPath, String fileName) {
        return new com.a.g.a(url, dirPath, fileName);
    }

    /** Cancels every running download; cancelled downloads report nothing. */
    public static void a() {
        b.cancelAll();
    }
}

// Stand-in for the download library's completion listener.
package com.a.e;

import com.a.c.a_2;

public interface d {

    /** The file is complete. Called on the main thread. */
    void a();

    /** The download failed. Called on the main thread. */
    void a(a_2 error);
}

// Stand-in for the download library's progress listener.
package com.a.e;

public interface e {

    /** Called on the main thread as bytes arrive; totalBytes is the Content-Length, or -1 if unknown. */
    void a(long bytesDone, long totalBytes);
}

// Stand-in for the download library's request builder.
package com.a.g;

import com.a.a.e;

public final class a {
    final String url;
    final String dirPath;
    final String fileName;
    String tag;

    public a(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public a a(String tag) {
        this.tag = tag;
        return this;
    }

    /** Downloads run as they come, so the priority is accepted and ignored. */
    public a a(e priority) {
        return this;
    }

    public b a() {
        return new b(this);
    }
}

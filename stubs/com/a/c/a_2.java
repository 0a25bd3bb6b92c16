// Stand-in for the download library's error: why a download failed.
package com.a.c;

public class a_2 extends Exception {
    private static final long serialVersionUID = 1L;

    public a_2(String message, Throwable cause) {
        super(message, cause);
    }
}

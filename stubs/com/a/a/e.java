// Stand-in for the download library's request priority (accepted, not used for ordering).
package com.a.a;

public enum e {
    LOW,
    MEDIUM,
    HIGH
}

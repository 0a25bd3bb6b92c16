// Stand-in for play services' internal client settings: carries nothing.
package com.google.android.gms.common.internal;

public class as {
}

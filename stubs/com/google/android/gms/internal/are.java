// Stand-in for the mobile ads SDK's internal class marker annotation: carries nothing.
package com.google.android.gms.internal;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
public @interface are {
}

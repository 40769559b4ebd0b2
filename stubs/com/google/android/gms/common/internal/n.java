// Stand-in for com.google.android.gms.common.internal.n (Google Play services Preconditions):
// only i(reference) = checkNotNull, which returns the reference or throws when it is null.
package com.google.android.gms.common.internal;

public class n {
    public static <T> T i(T reference) {
        if (reference == null) {
            throw new NullPointerException("null reference");
        }
        return reference;
    }
}

// Stand-in for com.google.android.gms.common.internal.Preconditions (Google Play services): only
// checkNotNull(reference), which returns the reference or throws when it is null.
package com.google.android.gms.common.internal;

public class Preconditions {
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException("null reference");
        }
        return reference;
    }
}

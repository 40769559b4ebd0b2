// Stand-in for com.google.android.gms.analytics.HitBuilders.EventBuilder under its short name `e`
// (Google Play services Analytics): builds an event hit as a Map.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class e {

    private final Map<String, String> hit = new HashMap<>();

    public e() {
        hit.put("&t", "event");
    }

    /** setCategory(String). */
    public e d(String category) {
        hit.put("&ec", category);
        return this;
    }

    /** setAction(String). */
    public e c(String action) {
        hit.put("&ea", action);
        return this;
    }

    /** setLabel(String). */
    public e e(String label) {
        hit.put("&el", label);
        return this;
    }

    /** setValue(long). */
    public e f(long value) {
        hit.put("&ev", Long.toString(value));
        return this;
    }

    /** build(). */
    public Map<String, String> a() {
        return new HashMap<>(hit);
    }
}

// Stand-in for com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder under its short name
// `h` (Google Play services Analytics): builds a screen view hit as a Map.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class h {

    private final Map<String, String> hit = new HashMap<>();

    public h() {
        hit.put("&t", "screenview");
    }

    /** build(). */
    public Map<String, String> a() {
        return new HashMap<>(hit);
    }
}

// Stand-in for com.google.android.gms.analytics.Tracker (Google Play services Analytics):
// keeps the screen name it is given and logs every hit it is sent; no network.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

    private final String name;
    private final Map<String, String> fields = new HashMap<>();

    Tracker(String name) {
        this.name = name;
    }

    /** Sent with every later hit. */
    public void setScreenName(String screenName) {
        fields.put("&cd", screenName);
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(fields);
        hit.putAll(params);
        Log.d("Tracker", name + ": " + hit);
    }
}

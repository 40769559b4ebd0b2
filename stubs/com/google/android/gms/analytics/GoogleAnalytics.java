// Stand-in for com.google.android.gms.analytics.GoogleAnalytics (Google Play services Analytics),
// which cannot be had here: one instance per process that hands out Trackers; no network.
package com.google.android.gms.analytics;

import android.content.Context;
import android.util.Log;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private final Context context;

    protected GoogleAnalytics(Context context) {
        this.context = context;
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    /** newTracker(int configResId): the config xml is not read; hits are only logged. */
    public Tracker newTracker(int configResId) {
        return new Tracker(context.getResources().getResourceEntryName(configResId));
    }

    /** Hits are logged as they are sent, so nothing waits here. */
    public void dispatchLocalHits() {
        Log.d("GoogleAnalytics", "dispatchLocalHits()");
    }

    /** Hits are never sent anywhere, so there is no dry run to switch. */
    public boolean isDryRunEnabled() {
        return false;
    }
}

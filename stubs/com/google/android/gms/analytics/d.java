// Stand-in for com.google.android.gms.analytics.GoogleAnalytics under its short name `d`
// (Google Play services Analytics): d.k(context) = GoogleAnalytics.getInstance(context).
package com.google.android.gms.analytics;

import android.content.Context;

public final class d {

    private d() {
    }

    public static GoogleAnalytics k(Context context) {
        return GoogleAnalytics.getInstance(context);
    }
}

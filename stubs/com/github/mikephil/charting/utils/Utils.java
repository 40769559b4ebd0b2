// Stand-in for MPAndroidChart v2 com.github.mikephil.charting.utils.Utils: init(Context) keeps the
// display metrics the charts would measure with.
package com.github.mikephil.charting.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public abstract class Utils {

    private static DisplayMetrics metrics;

    public static void init(Context context) {
        metrics = context.getResources().getDisplayMetrics();
    }
}

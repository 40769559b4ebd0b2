// Stand-in for MPAndroidChart v2 com.github.mikephil.charting.charts.BarChart.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;

public class BarChart extends BarLineChartBase<BarData> {

    private boolean drawBarShadow;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only stored here; nothing draws bar shadows.
     */
    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
    }
}

/*
 * Base type for rows in a chart list. It holds a title and chart data, and each subclass reports
 * its view type and builds or refills its own row view.
 */
package com.ixvivia.logbook.ui.analytics.chart;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.data.ChartData;

public abstract class ChartItem {
    protected ChartData<?> chartData;
    protected String label;

    public ChartItem(String label, ChartData<?> chartData) {
        this.label = label;
        this.chartData = chartData;
    }

    public abstract int getViewType();
    public abstract View getView(Context context, int position, View convertView, ViewGroup parent);
}

/*
 * Shows one titled bar chart as a list row, reusing a recycled row when the caller passes one in.
 * getView either inflates the row or takes back the holder kept in the row's tag. It then applies
 * the chart, axis and data settings again on every call, so a reused row keeps no settings or data
 * from the item it showed before.
 */
package com.ixvivia.logbook.ui.analytics.chart;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.ChartData;
import com.ixvivia.logbook.R;

public class BarChartItem extends ChartItem {

    public BarChartItem(String label, ChartData<?> cd) {
        super(label, cd);
    }

    @Override
    public int getViewType() {
        return 0;
    }

    @Override
    public View getView(Context context, int position, View convertView, ViewGroup parent) {
        BarViewHolder holder;
        if (convertView == null) {
            holder = new BarViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_chart_bar, parent, false);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.chart = (BarChart) convertView.findViewById(R.id.chart);
            // Keeping the holder in the tag lets later calls with this recycled row skip the
            // findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (BarViewHolder) convertView.getTag();
        }

        // apply styling
        holder.nameView.setText(label);
        holder.chart.setDescription(null);
        holder.chart.setNoDataText(context.getString(R.string.empty_chart));
        holder.chart.setDrawGridBackground(false);
        holder.chart.setDrawBarShadow(false);
        holder.chart.setDoubleTapToZoomEnabled(false);
        holder.chart.setScaleEnabled(true);
        // Value labels are drawn only while at most 15 values are visible, so zooming in with
        // scaling enabled can make them appear.
        holder.chart.setMaxVisibleValueCount(15);
        holder.chart.setHighlightPerDragEnabled(false);
        holder.chart.setHighlightPerTapEnabled(false);

        // apply styling for X-Axis
        XAxis xAxis = holder.chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);

        // apply styling for Y-Axis
        YAxis leftAxis = holder.chart.getAxisLeft();
        leftAxis.setLabelCount(5, false);
        leftAxis.setSpaceTop(20f); // leave space between top value and top of the graph line
        YAxis rightAxis = holder.chart.getAxisRight();
        rightAxis.setLabelCount(5, false);
        rightAxis.setSpaceTop(20f); // leave space between top value and top of the graph line

        // apply data
        holder.chart.setData((BarData) chartData);

        return convertView;
    }

    private static class BarViewHolder {
        TextView nameView;
        BarChart chart;
    }
}

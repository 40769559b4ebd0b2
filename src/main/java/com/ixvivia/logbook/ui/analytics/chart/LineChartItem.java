package com.ixvivia.logbook.ui.analytics.chart;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.LineData;
import com.ixvivia.logbook.R;

public class LineChartItem extends ChartItem {

    /**
     * cd must be a LineData, because getView casts it when binding the chart.
     */
    public LineChartItem(String label, ChartData<?> cd) {
        super(label, cd);
    }

    @Override
    public int getViewType() {
        // This must differ from BarChartItem (0) and PieChartItem (2) so recycled rows are not
        // handed to the wrong holder.
        return 1;
    }

    @Override
    public View getView(Context context, int position, View convertView, ViewGroup parent) {
        LineViewHolder holder;
        // Views are inflated only for a new row. A recycled row reuses the holder stored in its
        // tag.
        if (convertView == null) {
            holder = new LineViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_chart_line, parent, false);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.chart = (LineChart) convertView.findViewById(R.id.chart);
            convertView.setTag(holder);
        } else {
            holder = (LineViewHolder) convertView.getTag();
        }

        // apply styling
        holder.nameView.setText(label);
        holder.chart.setDescription(null);
        holder.chart.setNoDataText(context.getString(R.string.empty_chart));
        holder.chart.setDrawGridBackground(false);
        holder.chart.setDoubleTapToZoomEnabled(false);
        holder.chart.setScaleEnabled(true);
        // Value labels are drawn only while 20 or fewer points are visible.
        holder.chart.setMaxVisibleValueCount(20);

        // apply styling for X-Axis
        XAxis xAxis = holder.chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);

        // apply styling for Y-Axis
        YAxis leftAxis = holder.chart.getAxisLeft();
        leftAxis.setDrawGridLines(true);
        leftAxis.setLabelCount(5, false);
        // Neither axis is forced to include zero, so the range follows the data. The 20% padding
        // is taken from the data range: values 100 to 200 give an axis of about 80 to 220.
        leftAxis.setStartAtZero(false);
        leftAxis.setSpaceTop(20f); // leave space between top value and top of the graph line
        leftAxis.setSpaceBottom(20f); // leave space between bottom value and bottom of the graph line
        YAxis rightAxis = holder.chart.getAxisRight();
        rightAxis.setDrawAxisLine(true);
        rightAxis.setLabelCount(5, false);
        rightAxis.setStartAtZero(false);
        rightAxis.setSpaceTop(20f); // leave space between top value and top of the graph line
        rightAxis.setSpaceBottom(20f); // leave space between bottom value and bottom of the graph line

        // apply data
        holder.chart.setData((LineData) chartData);

        return convertView;
    }

    private static class LineViewHolder {
        TextView nameView;
        LineChart chart;
    }
}

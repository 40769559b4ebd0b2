/*
 * Shows one titled pie chart as a list row, reusing a recycled row through a holder stored in its
 * tag. Each getView call restyles the chart and sets a selection listener that writes the chosen
 * slice's x label and formatted value into the centre. It hides the centre hole when there are no
 * x values, then sets value text styling, binds the data and styles the legend. The shared
 * formatter is used only by that listener.
 */
package com.ixvivia.logbook.ui.analytics.chart;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.ixvivia.logbook.R;

import java.text.NumberFormat;
import java.util.Locale;

public class PieChartItem extends ChartItem {
    /**
     * Uses the default locale as it stands when the class is initialised; under an English locale
     * a value of 1234.5 appears as 1,234.5.
     */
    private static final NumberFormat numberFormat =
            NumberFormat.getNumberInstance(Locale.getDefault());

    public PieChartItem(String label, ChartData<?> cd) {
        super(label, cd);
    }

    @Override
    public int getViewType() {
        return 2;
    }

    @Override
    public View getView(Context context, int position, View convertView, ViewGroup parent) {
        // Final so that the anonymous listener below can refer to it.
        final PieViewHolder holder;
        if (convertView == null) {
            holder = new PieViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_chart_pie, parent, false);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.chart = (PieChart) convertView.findViewById(R.id.chart);
            convertView.setTag(holder);
        } else {
            holder = (PieViewHolder) convertView.getTag();
        }

        // apply styling
        holder.nameView.setText(label);
        holder.chart.setDescription(null);
        holder.chart.setNoDataText(context.getString(R.string.empty_chart));
        holder.chart.setHoleRadius(52f);
        holder.chart.setTransparentCircleRadius(57f);
        holder.chart.setDrawCenterText(true);
        holder.chart.setCenterTextSize(12f);
        holder.chart.setUsePercentValues(false);
        holder.chart.setDrawSliceText(false);
        holder.chart.setRotationEnabled(false);

        // configure center text
        holder.chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight highlight) {
                // Example: selecting an entry at x index 2 whose x value is "Fuel" and whose value
                // is 45.5 sets the centre to "Fuel" and "45.5" on two lines.
                holder.chart.setCenterText(
                        holder.chart.getXValue(e.getXIndex()) + "\n" +
                        numberFormat.format(e.getVal()));
            }

            @Override
            public void onNothingSelected() {
                holder.chart.setCenterText("");
            }
        });

        // The hole is turned back on first, because a recycled row may have had it switched off
        // for an empty item.
        holder.chart.setDrawHoleEnabled(true);
        // clear center hole if there is no data
        if (chartData.getXVals().size() == 0) {
            holder.chart.setDrawHoleEnabled(false);
        }

        // apply data
        chartData.setValueTextSize(11f);
        chartData.setValueTextColor(Color.WHITE);
        // This cast throws if the item holds data that is not PieData.
        holder.chart.setData((PieData) chartData);

        // apply styling for legend
        Legend legend = holder.chart.getLegend();
        legend.setPosition(Legend.LegendPosition.RIGHT_OF_CHART_INSIDE);
        legend.setForm(Legend.LegendForm.SQUARE);
        legend.setYEntrySpace(2f);
        legend.setYOffset(2f);

        return convertView;
    }

    private static class PieViewHolder {
        TextView nameView;
        PieChart chart;
    }
}

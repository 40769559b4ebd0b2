/*
 * Builds pie chart data with one slice per row of the totals query for the builder's vehicle
 * filter, each slice placed at the index of its label. buildChartData makes a single data set from
 * createEntries, then formats the labels and wraps both in PieData. Unlike the bar and line
 * builders it does not split by vehicle, so an id of -1 goes to the query as given. Gas rows are
 * matched through the same localised gas label that buildLabels puts in their place.
 */
package com.ixvivia.logbook.ui.analytics.charts;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;

import app.backup.DaoFactory;
import app.model.Vehicle;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.ixvivia.logbook.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.EnumMap;
import java.util.List;

public class PieChartBuilder extends BaseChartBuilder {

    private EnumMap<Grouping, List<Metric>> metricsByGrouping;

    public PieChartBuilder(Context context, Vehicle filter, Grouping grouping,
            Metric metric, Date startDate, Date endDate) {
        super(context, filter, grouping, metric, startDate, endDate);

        initMetrics();
    }

    /**
     * Slices are separated by 3 and shift out by 5 when selected. Colours go to slices in list
     * order: five fixed colours and holo blue first, then four of the library's colour templates.
     */
    private PieDataSet createDataSet(ArrayList<Entry> entries, String label) {
        PieDataSet set = new PieDataSet(entries, label);
        set.setSliceSpace(3f);
        set.setSelectionShift(5f);

        ArrayList<Integer> colors = new ArrayList<Integer>();

        colors.add(Color.rgb(106, 150, 31));
        colors.add(Color.rgb(245, 199, 0));
        colors.add(Color.rgb(255, 102, 0));
        colors.add(Color.rgb(193, 37, 82));
        colors.add(Color.rgb(179, 100, 53));

        colors.add(ColorTemplate.getHoloBlue());

        for (int c : ColorTemplate.VORDIPLOM_COLORS) {
            colors.add(c);
        }
        for (int c : ColorTemplate.LIBERTY_COLORS) {
            colors.add(c);
        }
        for (int c : ColorTemplate.JOYFUL_COLORS) {
            colors.add(c);
        }
        for (int c : ColorTemplate.PASTEL_COLORS) {
            colors.add(c);
        }

        set.setColors(colors);

        return set;
    }

    private ArrayList<Entry> createEntries(Vehicle filter) {
        ArrayList<Entry> entries = new ArrayList<Entry>();

        Cursor cursor = DaoFactory.getInstance(getContext())
                .createMaintenanceViewDao()
                .search(getExpenseType(), filter, getGrouping(), getMetric(), getStartDate(),
                        getEndDate());

        if (cursor.moveToFirst()) {
            int dimensionIndex = cursor.getColumnIndex("dimension");
            int sumIndex = cursor.getColumnIndex("sum");

            do {
                // A GasMaintenanceType row is looked up under the localised gas text, because
                // buildLabels stored that text in place of the constant for GAS and
                // GAS_AND_SERVICE. For example, rows for gas, service A and service B, with labels
                // [gas text, service A, service B], give indices 0, 1 and 2.
                int index = (cursor.getString(dimensionIndex).equals(
                        "GasMaintenanceType")) ? getLabels()
                        .indexOf(getContext().getString(R.string.dimension_gas)) : getLabels()
                        .indexOf(cursor.getString(dimensionIndex));
                entries.add(new Entry(cursor.getFloat(sumIndex), index));
            } while (cursor.moveToNext());
        }
        // Closed on both paths; no rows gives an empty pie.
        cursor.close();

        return entries;
    }

    /**
     * Same lists as the bar builder plus GAS_AND_SERVICE, which offers only TOTAL_COST.
     */
    private void initMetrics() {
        metricsByGrouping = new EnumMap<Grouping, List<Metric>>(Grouping.class);

        List<Metric> list;

        list = new ArrayList<Metric>();
        list.add(Metric.COUNT);
        list.add(Metric.VOLUME);
        list.add(Metric.TOTAL_COST);
        metricsByGrouping.put(Grouping.YEAR_MONTH, list);

        list = new ArrayList<Metric>();
        list.add(Metric.COUNT);
        list.add(Metric.VOLUME);
        list.add(Metric.TOTAL_COST);
        metricsByGrouping.put(Grouping.YEAR_WEEK, list);

        list = new ArrayList<Metric>();
        list.add(Metric.COUNT);
        list.add(Metric.VOLUME);
        list.add(Metric.TOTAL_COST);
        metricsByGrouping.put(Grouping.YEAR, list);

        list = new ArrayList<Metric>();
        list.add(Metric.COUNT);
        list.add(Metric.VOLUME);
        list.add(Metric.TOTAL_COST);
        metricsByGrouping.put(Grouping.FUEL_TYPE, list);

        list = new ArrayList<Metric>();
        list.add(Metric.COUNT);
        list.add(Metric.VOLUME);
        list.add(Metric.TOTAL_COST);
        metricsByGrouping.put(Grouping.LOCATION, list);

        list = new ArrayList<Metric>();
        list.add(Metric.COUNT);
        list.add(Metric.VOLUME);
        list.add(Metric.TOTAL_COST);
        metricsByGrouping.put(Grouping.PAYMENT_TYPE, list);

        list = new ArrayList<Metric>();
        list.add(Metric.COUNT);
        list.add(Metric.TOTAL_COST);
        metricsByGrouping.put(Grouping.SERVICE, list);

        list = new ArrayList<Metric>();
        list.add(Metric.TOTAL_COST);
        metricsByGrouping.put(Grouping.GAS_AND_SERVICE, list);
    }

    @Override
    protected void buildChartData() {
        // One set for the filter as given, with no label.
        PieDataSet set = createDataSet(createEntries(getFilter()), null);

        // Runs after the entries are matched, since formatting rewrites the raw keys.
        formatLabels();

        chartData = new PieData(getLabels(), set);
    }

}

/*
 * Turns grouped totals from the maintenance query into line chart data, with one line per vehicle
 * or a single line for the chosen vehicle. The inherited constructor builds the x-axis labels.
 * getChartData then calls buildChartData, which queries totals for each set and places each row's
 * sum at the index of its dimension text in the shared labels. It then formats the labels and
 * wraps labels and sets in LineData. Date groupings have a label for every period, so periods
 * without rows leave gaps in the line's points rather than shifting them.
 */
package com.ixvivia.logbook.ui.analytics.charts;

import android.content.Context;
import android.database.Cursor;

import app.backup.DaoFactory;
import app.vehicle.list.VehicleCursor;
import app.model.Vehicle;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.ixvivia.logbook.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.EnumMap;
import java.util.List;

public class LineChartBuilder extends BaseChartBuilder {

    /**
     * Metrics allowed for each grouping, filled by initMetrics; a grouping with no entry gives
     * null on get.
     */
    private EnumMap<Grouping, List<Metric>> metricsByGrouping;

    public LineChartBuilder(Context context, Vehicle filter, Grouping grouping,
            Metric metric, Date startDate, Date endDate) {
        super(context, filter, grouping, metric, startDate, endDate);

        initMetrics();
    }

    /**
     * Draws a solid primary-colour line of width 2 with filled circles of size 3 at each point and
     * a primary fill at alpha 65 of 255.
     */
    private LineDataSet createDataSet(ArrayList<Entry> entries, String label) {
        LineDataSet set = new LineDataSet(entries, label);
        set.enableDashedLine(10, 5, 0);
        set.setColor(getContext().getResources().getColor(R.color.color_primary));
        set.setCircleColor(getContext().getResources().getColor(R.color.color_primary));
        set.setLineWidth(2f);
        set.disableDashedLine();
        set.setCircleSize(3f);
        set.setDrawCircleHole(false);
        set.setValueTextSize(9f);
        set.setFillAlpha(65);
        set.setFillColor(getContext().getResources().getColor(R.color.color_primary));
        return set;
    }

    private ArrayList<Entry> createEntries(Vehicle filter) {
        ArrayList<Entry> entries = new ArrayList<Entry>();

        // Same query as buildLabels except for the vehicle, which is one of several when all
        // vehicles are charted.
        Cursor cursor = DaoFactory.getInstance(getContext())
                .createMaintenanceViewDao()
                .search(getExpenseType(), filter, getGrouping(), getMetric(), getStartDate(),
                        getEndDate());

        if (cursor.moveToFirst()) {
            int dimensionIndex = cursor.getColumnIndex("dimension");
            int sumIndex = cursor.getColumnIndex("sum");

            do {
                // Position of the raw dimension text in the labels. For example, with daily labels
                // 20150130 to 20150202, a row for 20150201 gets index 2. Text that is absent from
                // the labels gives -1.
                int index = getLabels().indexOf(cursor.getString(dimensionIndex));
                entries.add(new Entry(cursor.getFloat(sumIndex), index));
            } while (cursor.moveToNext());
        }
        // Closed on both paths; an empty result yields an empty list.
        cursor.close();

        return entries;
    }

    /**
     * Unlike the bar and pie builders, this one lists YEAR_MONTH_DAY, with COST and CONSUMPTION;
     * SERVICE offers only COUNT and TOTAL_COST.
     */
    private void initMetrics() {
        metricsByGrouping = new EnumMap<Grouping, List<Metric>>(Grouping.class);

        List<Metric> list;

        list = new ArrayList<Metric>();
        list.add(Metric.COST);
        list.add(Metric.CONSUMPTION);
        metricsByGrouping.put(Grouping.YEAR_MONTH_DAY, list);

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
    }

    @Override
    protected void buildChartData() {
        ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();

        // An id of -1 stands for all vehicles: one data set per vehicle.
        if (getFilter().getId() == -1) {
            VehicleCursor cursor = DaoFactory.getInstance(getContext()).createVehicleDao().getCursor();

            if (cursor.moveToFirst()) {
                do {
                    // The cursor's current row supplies the vehicle for the query, and its name
                    // becomes the line's label.
                    dataSets.add(createDataSet(createEntries(cursor.readItem()),
                            cursor.readItem().getName()));
                } while (cursor.moveToNext());
            }
            cursor.close();
        } else {
            dataSets.add(createDataSet(createEntries(getFilter()), getFilter().getName()));
        }

        // Runs only after all entries are matched, because formatting replaces the raw keys in
        // place.
        formatLabels();

        chartData = new LineData(getLabels(), dataSets);
    }

}

/*
 * Turns grouped totals from the maintenance query into bar chart data, with one bar set per
 * vehicle or a single set for the chosen vehicle. The inherited constructor builds the x-axis
 * labels first. getChartData then calls buildChartData here, which queries the totals again for
 * each set and places every row at the index of its dimension text in the shared label list. It
 * then formats the labels for display and wraps labels and sets in BarData. Because all sets index
 * the same labels, a period or name lands at the same x position in every vehicle's set.
 */
package com.ixvivia.logbook.ui.analytics.charts;

import android.content.Context;
import android.database.Cursor;

import app.backup.DaoFactory;
import app.vehicle.list.VehicleCursor;
import app.model.Vehicle;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.ixvivia.logbook.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.EnumMap;
import java.util.List;

public class BarChartBuilder extends BaseChartBuilder {

    /**
     * Metrics allowed for each grouping, filled by initMetrics; a grouping with no entry gives
     * null on get.
     */
    private EnumMap<Grouping, List<Metric>> metricsByGrouping;

    public BarChartBuilder(Context context, Vehicle filter, Grouping grouping,
            Metric metric, Date startDate, Date endDate) {
        super(context, filter, grouping, metric, startDate, endDate);

        // Runs after the superclass constructor, so the labels already exist when the map is
        // filled.
        initMetrics();
    }

    private BarDataSet createDataSet(ArrayList<BarEntry> entries, String label) {
        // Every set gets the primary colour and value text size 9, so sets for different vehicles
        // share one colour.
        BarDataSet set = new BarDataSet(entries, label);
        set.setColor(getContext().getResources().getColor(R.color.color_primary));
        set.setValueTextSize(9.f);
        return set;
    }

    private ArrayList<BarEntry> createEntries(Vehicle filter) {
        ArrayList<BarEntry> entries = new ArrayList<BarEntry>();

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
                // The x index is the row's position in the raw labels. For example, labels
                // [201511, 201512, 201601] and a row with dimension 201512 and sum 40 give
                // BarEntry(40, 1). Text that is absent from the labels gives index -1.
                entries.add(new BarEntry(cursor.getFloat(sumIndex),
                        getLabels().indexOf(cursor.getString(dimensionIndex))));
            } while (cursor.moveToNext());
        }
        // Closed on both paths; an empty result yields an empty list.
        cursor.close();

        return entries;
    }

    /**
     * SERVICE offers only COUNT and TOTAL_COST; YEAR_MONTH_DAY, YEAR_QUARTER, GAS and
     * GAS_AND_SERVICE get no list.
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
    }

    @Override
    protected void buildChartData() {
        ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();

        // An id of -1 stands for all vehicles: one data set per vehicle.
        if (getFilter().getId() == -1) {
            VehicleCursor cursor = DaoFactory.getInstance(getContext()).createVehicleDao().getCursor();

            if (cursor.moveToFirst()) {
                do {
                    // The cursor's current row supplies the vehicle for the query, and its name
                    // becomes the set's label.
                    dataSets.add(createDataSet(createEntries(cursor.readItem()),
                            cursor.readItem().getName()));
                } while (cursor.moveToNext());
            }
            cursor.close();
        } else {
            dataSets.add(createDataSet(createEntries(getFilter()), getFilter().getName()));
        }

        // Runs only after all entries are made, because formatting replaces the raw keys the
        // entries were matched against.
        formatLabels();

        chartData = new BarData(getLabels(), dataSets);
    }

}

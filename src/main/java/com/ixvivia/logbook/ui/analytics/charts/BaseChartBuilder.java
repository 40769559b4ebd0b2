/*
 * Holds the chart settings shared by the bar, line and pie builders and turns the totals query's
 * dimension values into the x-axis labels that subclasses match their entries against. The
 * constructor stores the settings, picks the entry type from the grouping and builds the raw
 * labels at once. getChartData then runs the subclass's buildChartData. That method must look up
 * each row's raw dimension text in getLabels before calling formatLabels, because formatting
 * replaces those texts in place with display strings. Date groupings get gap-free runs of labels,
 * so periods with no rows still get an x position.
 */
package com.ixvivia.logbook.ui.analytics.charts;

import android.content.Context;
import android.database.Cursor;

import app.backup.DaoFactory;
import app.model.EntryType;
import app.model.Vehicle;

import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.utils.Utils;
import com.ixvivia.logbook.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public abstract class BaseChartBuilder {

    private Context context;
    private EntryType expenseType;

    private Vehicle filter;
    private Grouping grouping;
    private Metric metric;
    private Date startDate;
    private Date endDate;

    /**
     * Raw dimension keys after construction (yyyyMMdd, yyyyMM, yyyy, yyyyww or names), display
     * texts after formatLabels; a label's index is the x position of the entries matched to it.
     */
    private ArrayList<String> labels;
    /**
     * Set by the subclass's buildChartData and returned by getChartData.
     */
    protected ChartData<?> chartData;

    public BaseChartBuilder(Context context, Vehicle filter, Grouping grouping,
            Metric metric, Date startDate, Date endDate) {

        this.context = context;
        this.filter = filter;
        this.grouping = grouping;
        this.metric = metric;
        this.startDate = startDate;
        this.endDate = endDate;
        // SERVICE grouping queries service entries, GAS_AND_SERVICE queries all entries, and every
        // other grouping queries gas entries.
        this.expenseType = (grouping == Grouping.SERVICE) ? EntryType.SERVICE : (
                (grouping == Grouping.GAS_AND_SERVICE) ? EntryType.ALL : EntryType.GAS);

        // Built here, before any subclass constructor body runs, so subclasses can rely on the
        // labels.
        buildLabels();
    }

    /**
     * Runs the totals query once with the builder's own filter and reads column 3 of each row. For
     * date groupings it takes the first row as the earliest period and the last row as the latest,
     * so it relies on rows arriving in ascending dimension order, and it fills every period in
     * between. Other groupings get one label per row in query order. No rows gives an empty list.
     */
    private void buildLabels() {
        labels = new ArrayList<String>();

        Cursor cursor = DaoFactory.getInstance(context)
                .createMaintenanceViewDao()
                .search(expenseType, filter, grouping, metric, startDate, endDate);

        // Date groupings get one label per step from the first to the last row's date.
        if (grouping == Grouping.YEAR_MONTH_DAY) {
            // Column 3 must start with yyyyMMdd; the time is set to midnight so that day steps
            // land on whole days.
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());

            Calendar calendarMin = null, calendarMax = null;

            if (cursor.moveToFirst()) {
                calendarMin = Calendar.getInstance();
                String date = cursor.getString(3);
                calendarMin.set(Integer.parseInt(date.substring(0, 4)),
                                Integer.parseInt(date.substring(4, 6)) - 1,
                                Integer.parseInt(date.substring(6, 8)),
                                0,
                                0,
                                0);
            }
            if (cursor.moveToLast()) {
                calendarMax = Calendar.getInstance();
                String date = cursor.getString(3);
                calendarMax.set(Integer.parseInt(date.substring(0, 4)),
                                Integer.parseInt(date.substring(4, 6)) - 1,
                                Integer.parseInt(date.substring(6, 8)),
                                0,
                                0,
                                0);
            }
            if (calendarMin != null && calendarMax != null) {
                Calendar temp = Calendar.getInstance();
                temp.setTime(calendarMin.getTime());
                Calendar end = Calendar.getInstance();
                end.setTime(calendarMax.getTime());

                // Steps one day at a time while strictly before end, then adds end itself. For
                // example, first 20150130 and last 20150202 give 20150130, 20150131, 20150201 and
                // 20150202. Equal first and last give only the end label.
                for (Date date = temp.getTime(); temp.before(end); temp.add(Calendar.DATE,
                        1), date = temp.getTime()) {
                    labels.add(format.format(date));
                }
                // Keeps the end label from appearing twice.
                if (!labels.contains(format.format(end.getTime()))) {
                    labels.add(format.format(end.getTime()));
                }
            }
        } else if (grouping == Grouping.YEAR_MONTH) {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMM", Locale.getDefault());

            Calendar calendarMin = null, calendarMax = null;

            if (cursor.moveToFirst()) {
                calendarMin = Calendar.getInstance();
                String date = cursor.getString(3);
                // Only year and month are read; the day is fixed to 1 so that one-month steps
                // never drift on short months.
                calendarMin.set(Integer.parseInt(date.substring(0, 4)),
                                Integer.parseInt(date.substring(4, 6)) - 1,
                                1,
                                0,
                                0,
                                0);
            }
            if (cursor.moveToLast()) {
                calendarMax = Calendar.getInstance();
                String date = cursor.getString(3);
                calendarMax.set(Integer.parseInt(date.substring(0, 4)),
                                Integer.parseInt(date.substring(4, 6)) - 1,
                                1,
                                0,
                                0,
                                0);
            }
            if (calendarMin != null && calendarMax != null) {
                Calendar temp = Calendar.getInstance();
                temp.setTime(calendarMin.getTime());
                Calendar end = Calendar.getInstance();
                end.setTime(calendarMax.getTime());

                // For example, first 201511 and last 201602 give 201511, 201512 and 201601 from
                // the loop, then 201602 from the check below.
                for (Date date = temp.getTime(); temp.before(end); temp.add(Calendar.MONTH,
                        1), date = temp.getTime()) {
                    labels.add(format.format(date));
                }
                if (!labels.contains(format.format(end.getTime()))) {
                    labels.add(format.format(end.getTime()));
                }
            }
        } else if (grouping == Grouping.YEAR) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy", Locale.getDefault());

            Calendar calendarMin = null, calendarMax = null;

            if (cursor.moveToFirst()) {
                calendarMin = Calendar.getInstance();
                String date = cursor.getString(3);
                // Only the first four characters are read, so any text starting with a four-digit
                // year works.
                calendarMin.set(Integer.parseInt(date.substring(0, 4)), 0, 1, 0, 0, 0);
            }
            if (cursor.moveToLast()) {
                calendarMax = Calendar.getInstance();
                String date = cursor.getString(3);
                calendarMax.set(Integer.parseInt(date.substring(0, 4)), 0, 1, 0, 0, 0);
            }
            if (calendarMin != null && calendarMax != null) {
                Calendar temp = Calendar.getInstance();
                temp.setTime(calendarMin.getTime());
                Calendar end = Calendar.getInstance();
                end.setTime(calendarMax.getTime());

                for (Date date = temp.getTime(); temp.before(end); temp.add(Calendar.YEAR,
                        1), date = temp.getTime()) {
                    labels.add(format.format(date));
                }
                if (!labels.contains(format.format(end.getTime()))) {
                    labels.add(format.format(end.getTime()));
                }
            }
        } else if (grouping == Grouping.YEAR_WEEK) {
            Calendar calendarMin = null, calendarMax = null;

            if (cursor.moveToFirst()) {
                calendarMin = Calendar.getInstance();
                String date = cursor.getString(3);
                calendarMin.set(Integer.parseInt(date.substring(0, 4)), 0, 1, 0, 0, 0);
                // Moves from January 1 to the first day of the row's week. For example, 201503 in
                // a year whose January 1 is a Thursday gives 7 * 3 - 1 - (5 + 4) % 7 = 18, which
                // is January 19, a Monday.
                calendarMin.add(Calendar.DATE, daysToWeek(calendarMin, date));
            }
            if (cursor.moveToLast()) {
                calendarMax = Calendar.getInstance();
                String date = cursor.getString(3);
                calendarMax.set(Integer.parseInt(date.substring(0, 4)), 0, 1, 0, 0, 0);
                calendarMax.add(Calendar.DATE, daysToWeek(calendarMax, date));
            }
            if (calendarMin != null && calendarMax != null) {
                Calendar temp = Calendar.getInstance();
                temp.setTime(calendarMin.getTime());
                Calendar end = Calendar.getInstance();
                end.setTime(calendarMax.getTime());

                // A day at a time, so a week cut by the turn of the year gets both its labels.
                for (Date date = temp.getTime(); temp.before(end); temp.add(Calendar.DATE,
                        1), date = temp.getTime()) {
                    String week = yearWeek(temp);
                    if (!labels.contains(week)) {
                        labels.add(week);
                    }
                }
                // Covers the last week, which the strictly-before loop never visits.
                if (!labels.contains(yearWeek(end))) {
                    labels.add(yearWeek(end));
                }
            }
        } else if ((grouping == Grouping.GAS) || (grouping == Grouping.GAS_AND_SERVICE)) {
            // Rows whose dimension is the constant GasMaintenanceType are shown under the
            // localised gas name; service rows keep their text.
            if (cursor.moveToFirst()) {
                do {
                    labels.add((cursor.getString(3).equals("GasMaintenanceType")) ? getContext().getString(
                            R.string.dimension_gas) : cursor.getString(3));
                } while (cursor.moveToNext());
            }
        } else {
            // Other groupings, YEAR_QUARTER included, take column 3 as is, one label per row with
            // no gap filling; indexOf finds the first of any repeated text.
            if (cursor.moveToFirst()) {
                do {
                    labels.add(cursor.getString(3));
                } while (cursor.moveToNext());
            }
        }
        // One close covers every branch, including an empty result.
        cursor.close();
    }

    /**
     * Days from January 1 to the first day of week ww of the yyyyww text: the year's first Monday
     * starts week 01, and week 00 starts on January 1.
     */
    private static int daysToWeek(Calendar january1, String yearWeek) {
        // (DAY_OF_WEEK + 4) % 7 is 6 minus the days from January 1 to the first Monday. For
        // example, a Tuesday January 1 gives 0, so week 01 is 7 - 1 - 0 = 6 days on, January 7.
        // Week 00 goes negative and is clamped to 0.
        return Math.max(0, 7 * Integer.parseInt(yearWeek.substring(4, 6)) - 1
                - (january1.get(Calendar.DAY_OF_WEEK) + 4) % 7);
    }

    /**
     * The yyyyww text the totals query gives the day: weeks start on Monday, and the days before
     * the year's first Monday are week 00.
     */
    private static String yearWeek(Calendar day) {
        // (DAY_OF_WEEK + 5) % 7 counts days since Monday (Monday 0, Sunday 6). In a year starting
        // on a Tuesday, Monday January 7 gives (7 + 6 - 0) / 7 = 1 and Sunday January 6 gives (6 +
        // 6 - 6) / 7 = 0. Locale.US keeps the digits ASCII so that they compare equal to the
        // query's text.
        return String.format(Locale.US, "%04d%02d", day.get(Calendar.YEAR),
                (day.get(Calendar.DAY_OF_YEAR) + 6 - (day.get(Calendar.DAY_OF_WEEK) + 5) % 7) / 7);
    }

    /**
     * Rewrites date labels in place into display text. YEAR_MONTH_DAY becomes the default short
     * date, YEAR_MONTH becomes an abbreviated month and two-digit year (201602 becomes Feb/16 in
     * an English locale), and YEAR keeps four digits. Every other grouping, YEAR_WEEK included,
     * keeps its raw text. Must run after every entry has found its index.
     */
    protected void formatLabels() {
        if (grouping == Grouping.YEAR_MONTH_DAY) {
            Calendar temp = Calendar.getInstance();
            DateFormat format = SimpleDateFormat.getDateInstance(DateFormat.SHORT);

            for (int i = 0; i < labels.size(); i++) {
                temp.set(Integer.parseInt(labels.get(i).substring(0, 4)),
                         Integer.parseInt(labels.get(i).substring(4, 6)) - 1,
                         Integer.parseInt(labels.get(i).substring(6, 8)),
                         0,
                         0,
                         0);
                labels.set(i, format.format(temp.getTime()));
            }
        } else if (grouping == Grouping.YEAR_MONTH) {
            Calendar temp = Calendar.getInstance();
            DateFormat format = new SimpleDateFormat("MMM/yy", Locale.getDefault());

            for (int i = 0; i < labels.size(); i++) {
                temp.set(Integer.parseInt(labels.get(i).substring(0, 4)),
                         Integer.parseInt(labels.get(i).substring(4, 6)) - 1,
                         1,
                         0,
                         0,
                         0);
                labels.set(i, format.format(temp.getTime()));
            }
        } else if (grouping == Grouping.YEAR) {
            Calendar temp = Calendar.getInstance();
            DateFormat format = new SimpleDateFormat("yyyy", Locale.getDefault());

            for (int i = 0; i < labels.size(); i++) {
                temp.set(Integer.parseInt(labels.get(i).substring(0, 4)), 0, 1, 0, 0, 0);
                labels.set(i, format.format(temp.getTime()));
            }
        }

    }

    public ChartData getChartData() {
        // The chart library's Utils get the context before the subclass creates data sets.
        Utils.init(context);

        // Each call rebuilds chartData from fresh queries.
        buildChartData();

        return chartData;
    }

    protected abstract void buildChartData();

    protected Context getContext() {
        return context;
    }

    protected Date getEndDate() {
        return endDate;
    }

    protected Date getStartDate() {
        return startDate;
    }

    protected Grouping getGrouping() {
        return grouping;
    }

    protected EntryType getExpenseType() {
        return expenseType;
    }

    protected Metric getMetric() {
        return metric;
    }

    protected Vehicle getFilter() {
        return filter;
    }

    protected ArrayList<String> getLabels() {
        return labels;
    }

}

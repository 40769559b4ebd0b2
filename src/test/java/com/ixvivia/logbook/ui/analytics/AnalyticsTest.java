/*
 * Robolectric tests of the analytics screen and of BarChartBuilder against the app's database.
 * Each test saves fill-ups for one vehicle through the maintenance DAO. Then it either opens
 * AnalyticsListActivity and reads values from the overview chart rows and the StatisticsFragment
 * child sections, or builds chart data directly. AsyncTasks run inline, so the statistics are
 * finished by the time a view is read. page finds an attached fragment by class, and statistic
 * finds a row by its title string.
 */
package com.ixvivia.logbook.ui.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.ixvivia.logbook.ui.Screens.idle;
import static com.ixvivia.logbook.ui.Screens.resetSingletons;
import static com.ixvivia.logbook.ui.Screens.start;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.backup.DaoFactory;
import app.model.EntryType;
import app.model.LogEntry;
import app.model.Merchant;
import app.model.Vehicle;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.ChartData;
import com.ixvivia.logbook.R;
import com.ixvivia.logbook.ui.analytics.charts.BarChartBuilder;
import com.ixvivia.logbook.ui.analytics.charts.Grouping;
import com.ixvivia.logbook.ui.analytics.charts.Metric;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The analytics screen over a real database: two fill-ups of this month (40 + 60 for 10 + 15
 * volume units) seen through the overview's charts and the statistics sections, and the range
 * spinner; the grouping by fuel type through the chart builder.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The first vehicle the DAO returns; every fill-up in these tests belongs to it.
     */
    private Vehicle vehicle;
    /**
     * Set only by openAnalyticsWithTwoFillUps; page, overview and chartAt depend on it being set.
     */
    private FragmentActivity activity;

    @Before
    public void setUp() {
        resetSingletons();
        // the statistics sections' AsyncTasks run as they are started
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // get(0) needs at least one vehicle in the database before any test adds entries.
        vehicle = DaoFactory.getInstance(context).createVehicleDao().getAllVehicles().get(0);
    }

    /**
     * Builds one GAS entry for the test vehicle and saves it through the maintenance DAO; callers
     * give odometer values that rise with the date.
     */
    private void fillUp(Date date, int odometer, Merchant fuelType, double volume, double totalCost) {
        LogEntry e = new LogEntry(EntryType.GAS, vehicle);
        e.setDate(date);
        e.setOdometer(odometer);
        e.setMerchant(fuelType);
        e.setQuantity(volume);
        e.setTotalCost(totalCost);
        e.updateUnitPrice();
        DaoFactory.getInstance(context).createMaintenanceDao().save(e);
    }

    /** Noon of the given day of this month. */
    private static Date thisMonth(int day) {
        // Only the day and the hour are changed, so the year and month are the current ones, and
        // minutes and seconds keep the current time's values.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, day);
        c.set(Calendar.HOUR_OF_DAY, 12);
        return c.getTime();
    }

    private void openAnalyticsWithTwoFillUps() {
        fillUp(thisMonth(1), 1000, vehicle.getDefaultFuelType(), 10, 40);
        // The second fill-up is dated today, so both fall inside this month whatever day the test
        // runs; on the 1st both share one date.
        fillUp(thisMonth(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)), 1300, vehicle.getDefaultFuelType(), 15, 60);
        activity = start(AnalyticsListActivity.class, null);
    }

    /**
     * Returns the first attached fragment of the given class, or fails the test when none is
     * attached.
     */
    private <T extends Fragment> T page(Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private ListView overview() {
        return page(AnalyticsOverviewFragment.class).getView().findViewById(android.R.id.list);
    }

    private BarData chartAt(int position) {
        ListView list = overview();
        // A fresh row view is requested from the adapter, so the result does not depend on which
        // rows the ListView has laid out.
        View row = list.getAdapter().getView(position, null, list);
        return ((BarChart) row.findViewById(R.id.chart)).getData();
    }

    /** The value shown in the statistics section (tag "1".."3") on the row titled title. */
    private String statistic(String section, int title) {
        // Each section is a child fragment of StatisticsFragment, found by its string tag.
        Fragment f = page(StatisticsFragment.class).getChildFragmentManager().findFragmentByTag(section);
        LinearLayout rows = f.getView().findViewById(R.id.group);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            // Rows are matched by their displayed title, and null is returned when no row carries
            // that title.
            if (((TextView) row.findViewById(R.id.name)).getText().toString().equals(context.getString(title))) {
                return ((TextView) row.findViewById(R.id.value)).getText().toString();
            }
        }
        return null;
    }

    @Test
    public void overviewChartsShowTheSumsOfTheFillUps() {
        openAnalyticsWithTwoFillUps();

        // Five overview charts; positions 3 and 4 are the fuel volume and fuel cost charts read
        // below.
        assertEquals(5, overview().getAdapter().getCount());
        // fuel volume and fuel cost: one bar for this month with the sum of both fill-ups
        BarData volume = chartAt(3);
        assertEquals(1, volume.getXVals().size());
        // 10 + 15 = 25 volume units, in a single bar.
        assertEquals(25f, volume.getDataSets().get(0).getYVals().get(0).getVal(), 0.001f);
        BarData cost = chartAt(4);
        assertEquals(1, cost.getXVals().size());
        assertEquals(1, cost.getDataSets().get(0).getYVals().size());
        // 40 + 60 = 100 for the month.
        assertEquals(100f, cost.getDataSets().get(0).getYVals().get(0).getVal(), 0.001f);
    }

    @Test
    public void statisticsShowCountTotalAndAverageOfTheFillUps() {
        openAnalyticsWithTwoFillUps();

        assertEquals("2", statistic("1", R.string.statistics_title_value_fuel_total_count));
        assertEquals("100", statistic("1", R.string.statistics_title_value_fuel_total_cost));
        // Average cost per fill-up: 100 / 2 = 50, shown with no decimals.
        assertEquals("50", statistic("2", R.string.statistics_title_value_fuel_cost_avg));
    }

    @Test
    public void aRangeThatExcludesTheFillUpsRecomputesToNone() {
        openAnalyticsWithTwoFillUps();

        Spinner range = activity.findViewById(R.id.date_range).findViewById(R.id.spinner);
        range.setSelection(1); // previous month
        // idle lets the range spinner's selection reload the charts and the statistics for the new
        // range.
        idle();

        BarData cost = chartAt(4);
        // An empty range still yields one data set; it just has no x labels and no bars.
        assertTrue(cost.getXVals().isEmpty());
        assertTrue(cost.getDataSets().get(0).getYVals().isEmpty());
        assertEquals("0", statistic("1", R.string.statistics_title_value_fuel_total_count));
        assertEquals("0", statistic("1", R.string.statistics_title_value_fuel_total_cost));
        // With no fill-ups, the count, total and average all show 0.
        assertEquals("0", statistic("2", R.string.statistics_title_value_fuel_cost_avg));
    }

    @Test
    public void groupingByFuelTypeGivesEachFuelTypeItsSum() {
        // Fuel types 1 and 2 must exist before the test runs.
        Merchant first = DaoFactory.getInstance(context).createFuelTypeDao().findById(1);
        Merchant second = DaoFactory.getInstance(context).createFuelTypeDao().findById(2);
        fillUp(thisMonth(1), 1000, first, 10, 40);
        fillUp(thisMonth(2), 1200, second, 12, 60);
        fillUp(thisMonth(3), 1400, first, 8, 25);
        // The range runs from a month ago to a month ahead, covering the fill-ups dated days 1 to
        // 3 of this month.
        Calendar from = Calendar.getInstance();
        from.add(Calendar.MONTH, -1);
        Calendar to = Calendar.getInstance();
        to.add(Calendar.MONTH, 1);

        ChartData<?> data = new BarChartBuilder(context, vehicle, Grouping.FUEL_TYPE, Metric.TOTAL_COST,
                from.getTime(), to.getTime()).getChartData();

        List<String> labels = data.getXVals();
        assertEquals(2, labels.size());
        // each bar sits at its fuel type's label
        Map<String, Float> sums = new HashMap<>();
        // Each bar is keyed by its label through its x index, so the test does not depend on the
        // order of the fuel types.
        for (BarEntry bar : ((BarData) data).getDataSets().get(0).getYVals()) {
            sums.put(labels.get(bar.getXIndex()), bar.getVal());
        }
        assertEquals(2, sums.size());
        // The first fuel type has two fill-ups: 40 + 25 = 65.
        assertEquals(65f, sums.get(first.getName()), 0.001f);
        assertEquals(60f, sums.get(second.getName()), 0.001f);
    }

    @Test
    public void groupingByWeekPutsEachFillUpAtItsWeek() {
        // weeks start on Monday; January 1 to 5, 2025 is week 00
        fillUp(new Date(125, Calendar.JANUARY, 1, 12, 0), 1000, vehicle.getDefaultFuelType(), 10, 40);
        // The Date constructor counts years from 1900, so 125 means 2025. January 13 falls in week
        // 02 and February 14 in week 06.
        fillUp(new Date(125, Calendar.JANUARY, 13, 12, 0), 1200, vehicle.getDefaultFuelType(), 12, 60);
        fillUp(new Date(125, Calendar.FEBRUARY, 14, 12, 0), 1400, vehicle.getDefaultFuelType(), 8, 25);

        ChartData<?> data = new BarChartBuilder(context, vehicle, Grouping.YEAR_WEEK, Metric.TOTAL_COST,
                new Date(125, Calendar.JANUARY, 1), new Date(125, Calendar.DECEMBER, 31)).getChartData();

        List<String> labels = data.getXVals();
        // Each label is the year followed by a two-digit week. The labels run from the first
        // fill-up's week to the last one's, including empty weeks, and not across the whole
        // requested year.
        assertEquals("[202500, 202501, 202502, 202503, 202504, 202505, 202506]", labels.toString());
        Map<String, Float> sums = new HashMap<>();
        for (BarEntry bar : ((BarData) data).getDataSets().get(0).getYVals()) {
            sums.put(labels.get(bar.getXIndex()), bar.getVal());
        }
        // Each week with a fill-up holds exactly that fill-up's total cost.
        assertEquals(40f, sums.get("202500"), 0.001f);
        assertEquals(60f, sums.get("202502"), 0.001f);
        assertEquals(25f, sums.get("202506"), 0.001f);
    }
}

/*
 * Splits the statistics into three titled sections, each a child StatisticsSectionFragment holding
 * an ordered list of stat providers, placed into the containers of fragment_statistics. Vehicle
 * and date range changes arriving from the activity are stored here and then forwarded to each
 * section, which the child fragment manager finds by the tags 1, 2 and 3 given when the sections
 * were added. Sections are added only when there is no saved state; on recreation the child
 * fragment manager restores them.
 */
package com.ixvivia.logbook.ui.analytics;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.maintenance.stats.StatProvider;
import app.maintenance.stats.MaintenanceTotalStat;
import app.maintenance.stats.AverageConsumptionStat;
import app.maintenance.stats.MaxConsumptionStat;
import app.maintenance.stats.MinConsumptionStat;
import app.maintenance.stats.AverageCostStat;
import app.maintenance.stats.AverageCostPerVolumeStat;
import app.maintenance.stats.MaxCostStat;
import app.maintenance.stats.MinCostStat;
import app.maintenance.stats.AverageVolumeStat;
import app.maintenance.stats.MaxVolumeStat;
import app.maintenance.stats.MinVolumeStat;
import app.maintenance.stats.OdometerRangeStat;
import app.maintenance.stats.DailyDistanceStat;
import app.maintenance.stats.MaxOdometerStat;
import app.maintenance.stats.MinOdometerStat;
import app.maintenance.stats.MaxServiceCostStat;
import app.maintenance.stats.MinServiceCostStat;
import app.maintenance.stats.ServiceTotalCostStat;
import app.maintenance.stats.ServiceCountStat;
import app.maintenance.stats.ServiceVolumeStat;
import app.maintenance.stats.OtherTotalCostStat;
import app.maintenance.stats.OtherCountStat;
import app.maintenance.stats.StatProviderList;
import app.model.Vehicle;
import app.ui.base.ItemSelectionListener;
import app.core.TrackerApplication;

import com.ixvivia.logbook.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

/**
 * Shows statistics detail.
 */
public class StatisticsFragment
        extends Fragment
        implements ItemSelectionListener,
                    DateRangeFragment.OnDateRangeChangeListener {

    private static final String TAG = "StatisticsFragment";
    /**
     * Must equal the number of sections added in addSections; onItemSelected and onDateRangeChanged
     * look them up by tags 1 to this value.
     */
    private static final int SECTIONS_COUNT = 3;

    /**
     * Starts from the arguments; together with the dates it seeds each section created in
     * addSections.
     */
    private Vehicle vehicle;
    private Date startDate;
    private Date endDate;

    private void addSections() {
        // Providers are listed in display order; each list becomes one section, so this group goes
        // under statistics_title_total.
        StatProviderList wrapper1 = buildCommandWrapper(
                new ServiceCountStat(),
                new ServiceTotalCostStat(),
                new ServiceVolumeStat(),
                new OtherCountStat(),
                new OtherTotalCostStat(),
                new MaintenanceTotalStat()
        );

        StatProviderList wrapper2 = buildCommandWrapper(
                new MaxServiceCostStat(),
                new MinServiceCostStat(),
                new AverageCostPerVolumeStat(),
                new MaxCostStat(),
                new MinCostStat(),
                new AverageCostStat(),
                new MaxVolumeStat(),
                new MinVolumeStat(),
                new AverageVolumeStat()
        );

        StatProviderList wrapper3 = buildCommandWrapper(
                new MaxOdometerStat(),
                new MinOdometerStat(),
                new OdometerRangeStat(),
                new DailyDistanceStat(),
                new MaxConsumptionStat(),
                new MinConsumptionStat(),
                new AverageConsumptionStat()
        );

        // Create fragments
        StatisticsSectionFragment fragment1 = createSection(R.string.statistics_title_total, wrapper1);
        StatisticsSectionFragment fragment2 = createSection(R.string.statistics_title_fuel_fill_ups, wrapper2);
        StatisticsSectionFragment fragment3 = createSection(R.string.statistics_title_fuel_odometer, wrapper3);

        // Add fragments
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // The tags must stay 1 to SECTIONS_COUNT as strings, since both relay methods look
        // sections up with String.valueOf(i).
        ft.replace(R.id.container1, fragment1, "1");
        ft.replace(R.id.container2, fragment2, "2");
        ft.replace(R.id.container3, fragment3, "3");
        // commit is asynchronous, so findFragmentByTag sees the sections only after the
        // transaction has run.
        ft.commit();
    }

    private StatisticsSectionFragment createSection(int resId, StatProviderList wrapper) {
        // The section is created with whatever vehicle and dates this fragment holds now; dates
        // are null until onDateRangeChanged first runs here.
        return StatisticsSectionFragment.newInstance(getString(resId), vehicle, startDate, endDate, wrapper);
    }

    private StatProviderList buildCommandWrapper(StatProvider... providers) {
        ArrayList<StatProvider> list = new ArrayList<>();
        // Copies the varargs into the list in order, which fixes the row order of the section.
        Collections.addAll(list, providers);
        return new StatProviderList(list);
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart()");
        // Reports this screen to the app tracker each time the fragment starts.
        TrackerApplication.getInstance().sendScreen(TrackerApplication.TrackerId.APP_TRACKER, getString(R.string.ga_screen_analytics_statistics));
    }

    @Override
    public void onItemSelected(Vehicle vehicle) {
        this.vehicle = vehicle;

        // Each section stores the vehicle and reloads once it has a date range.
        for (int i = 1; i <= SECTIONS_COUNT; i++) {
            ((ItemSelectionListener) getChildFragmentManager().findFragmentByTag(String.valueOf(i))).onItemSelected(this.vehicle);
        }
    }

    @Override
    public void onDateRangeChanged(Date startDate, Date endDate) {
        this.startDate = startDate;
        this.endDate = endDate;

        // Every section stores the range and starts a new load when both dates are set.
        for (int i = 1; i <= SECTIONS_COUNT; i++) {
            ((DateRangeFragment.OnDateRangeChangeListener) getChildFragmentManager().findFragmentByTag(String.valueOf(i))).onDateRangeChanged(this.startDate, this.endDate);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // The key matches the one written in newInstance.
            this.vehicle = (Vehicle) bundle.getSerializable("com.ixvivia.logbook.VEHICLE_KEY");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
        // Add fragments
        if (savedInstanceState == null) {
            // Skipped on recreation because the child fragment manager brings back the sections
            // with their own arguments; adding them again would replace them with fresh copies.
            addSections();
        }

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_statistics, container, false);
    }

    public static StatisticsFragment newInstance(Vehicle vehicle) {
        // Create fragment
        StatisticsFragment fragment = new StatisticsFragment();

        // Pass parameters
        Bundle bundle = new Bundle();
        // Read back in onCreate under the same key.
        bundle.putSerializable("com.ixvivia.logbook.VEHICLE_KEY", vehicle);
        // Arguments survive recreation, so onCreate can read the vehicle back then too.
        fragment.setArguments(bundle);

        return fragment;
    }
}

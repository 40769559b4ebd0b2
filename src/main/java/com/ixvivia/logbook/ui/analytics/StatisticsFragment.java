package com.ixvivia.logbook.ui.analytics;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.maintenance.stats.a;
import app.maintenance.stats.b_2;
import app.maintenance.stats.c_2;
import app.maintenance.stats.d;
import app.maintenance.stats.e;
import app.maintenance.stats.f;
import app.maintenance.stats.g;
import app.maintenance.stats.h;
import app.maintenance.stats.i;
import app.maintenance.stats.j;
import app.maintenance.stats.k;
import app.maintenance.stats.l;
import app.maintenance.stats.m;
import app.maintenance.stats.n;
import app.maintenance.stats.q;
import app.maintenance.stats.r;
import app.maintenance.stats.s;
import app.maintenance.stats.t;
import app.maintenance.stats.u;
import app.maintenance.stats.v;
import app.maintenance.stats.w;
import app.maintenance.stats.x;
import app.model.o;
import app.ui.base.p;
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
        implements p,
                    DateRangeFragment.OnDateRangeChangeListener {

    private static final String TAG = "StatisticsFragment";
    /**
     * Must equal the number of sections added in addSections; f and onDateRangeChanged2 look them
     * up by tags 1 to this value.
     */
    private static final int SECTIONS_COUNT = 3;

    private o vehicle;
    private Date startDate;
    private Date endDate;

    private void addSections() {
        // Each wrapper holds one section's providers; their order here is the order of the rows on
        // screen.
        x wrapper1 = buildCommandWrapper(
                new t(),
                new s(),
                new u(),
                new w(),
                new v(),
                new b_2()
        );

        x wrapper2 = buildCommandWrapper(
                new q(),
                new r(),
                new c.b.a.a.m.b.p(),
                new g(),
                new h(),
                new f(),
                new j(),
                new k(),
                new i()
        );

        x wrapper3 = buildCommandWrapper(
                new n(),
                new c.b.a.a.m.b.o(),
                new l(),
                new m(),
                new d(),
                new e(),
                new c_2()
        );

        // Create fragments
        StatisticsSectionFragment fragment1 = createSection(R.string.statistics_title_total, wrapper1);
        StatisticsSectionFragment fragment2 = createSection(R.string.statistics_title_fuel_fill_ups, wrapper2);
        StatisticsSectionFragment fragment3 = createSection(R.string.statistics_title_fuel_odometer, wrapper3);

        // Add fragments
        androidx.fragment.app.r ft = D().i();
        // Tags "1" to "3" must match String.valueOf(i) in the loops below.
        ft.r(R.id.container1, fragment1, "1");
        ft.r(R.id.container2, fragment2, "2");
        ft.r(R.id.container3, fragment3, "3");
        ft.i();
    }

    private StatisticsSectionFragment createSection(int resId, x wrapper) {
        // Passes the current vehicle and dates as arguments; the dates are still null until a
        // range has been received.
        return StatisticsSectionFragment.newInstance(Y(resId), vehicle, startDate, endDate, wrapper);
    }

    /**
     * The providers are stored in the section's arguments as a Serializable, along with the
     * wrapper.
     */
    private x buildCommandWrapper(a... providers) {
        ArrayList<a> list = new ArrayList<>();
        Collections.addAll(list, providers);
        return new x(list);
    }

    @Override
    public void S0() {
        super.S0();
        Log.d(TAG, "onStart()");
        TrackerApplication.getInstance().sendScreen2(TrackerApplication.TrackerId.APP_TRACKER, Y(R.string.ga_screen_analytics_statistics));
    }

    @Override
    public void f(o vehicle) {
        this.vehicle = vehicle;

        // Assumes all three sections are registered under their tags; a missing one yields null
        // and the call fails.
        for (int i = 1; i <= SECTIONS_COUNT; i++) {
            ((c.b.a.c.a.p) D().X(String.valueOf(i))).f(this.vehicle);
        }
    }

    @Override
    public void onDateRangeChanged2(Date startDate, Date endDate) {
        this.startDate = startDate;
        this.endDate = endDate;

        for (int i = 1; i <= SECTIONS_COUNT; i++) {
            ((DateRangeFragment.OnDateRangeChangeListener) D().X(String.valueOf(i))).onDateRangeChanged2(this.startDate, this.endDate);
        }
    }

    @Override
    public void v0(Bundle savedInstanceState) {
        super.v0(savedInstanceState);

        Bundle bundle = this.C();
        if (bundle != null) {
            // Key must match the one written in newInstance.
            this.vehicle = (o) bundle.getSerializable("com.ixvivia.logbook.VEHICLE_KEY");
        }
    }

    @Override
    public View z0(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
        // Add fragments
        if (savedInstanceState == null) {
            // Only on first creation; after recreation the child fragment manager restores the
            // sections, and adding them again would duplicate them.
            addSections();
        }

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_statistics, container, false);
    }

    public static StatisticsFragment newInstance(o vehicle) {
        // Create fragment
        StatisticsFragment fragment = new StatisticsFragment();

        // Pass parameters
        Bundle bundle = new Bundle();
        bundle.putSerializable("com.ixvivia.logbook.VEHICLE_KEY", vehicle);
        fragment.A1(bundle);

        return fragment;
    }
}

package com.ixvivia.logbook.ui.analytics;

import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.l;
import androidx.fragment.app.r;

import app.model.o;
import app.ui.base.j;
import app.ui.base.p;

import com.google.android.material.tabs.TabLayout;
import com.ixvivia.logbook.R;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Shows analytics details.
 */
public class AnalyticsListActivity
        extends j
        implements p, DateRangeFragment.OnDateRangeChangeListener {

    private static final String TAG = "AnalyticsListActivity";

    @Override
    protected int M() {
        return R.layout.activity_tabbed_pager_analytics;
    }

    @Override
    protected void a0() {
        Log.d(TAG, "setViewPagerAdapter()");
        b0(new TabPagerAdapter(t()));
    }

    /**
     * Passes i0() rather than the argument to each tab; a tab whose fragment does not exist yet is
     * skipped.
     */
    @Override
    public void f(o vehicle) {
        Log.d(TAG, "onVehicleChanged()");

        // getFragment returns null until the pager has instantiated that page, so the null check
        // is required.
        p fragment = (p) ((TabPagerAdapter) Z().getAdapter()).getFragment(0);
        if (fragment != null) fragment.f(i0());

        fragment = (p) ((TabPagerAdapter) Z().getAdapter()).getFragment(1);
        if (fragment != null) fragment.f(i0());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(Z());

        l0(this);

        // Only on first creation; after recreation the fragment manager restores the date range
        // fragment, and adding it again would create a second one.
        if (savedInstanceState == null) {
            l fm = t();
            r ft = fm.i();

            ft.q(R.id.date_range, DateRangeFragment.newInstance());

            // Execute transaction
            ft.i();
        }
    }

    @Override
    public void onDateRangeChanged2(Date startDate, Date endDate) {
        Log.d(TAG, "onDateRangeChanged()");

        // Forwards the range to both tabs; pages not yet created get it later through their own
        // state, not here.
        DateRangeFragment.OnDateRangeChangeListener fragment =
                (DateRangeFragment.OnDateRangeChangeListener) ((TabPagerAdapter) Z().getAdapter()).getFragment(0);
        if (fragment != null) fragment.onDateRangeChanged2(startDate, endDate);

        fragment = (DateRangeFragment.OnDateRangeChangeListener) ((TabPagerAdapter) Z().getAdapter()).getFragment(1);
        if (fragment != null) fragment.onDateRangeChanged2(startDate, endDate);
    }

    /**
     * A pager adapter that represents 2 Fragment objects, in
     * sequence.
     */
    private class TabPagerAdapter extends androidx.fragment.app.o {

        private l fragmentManager;
        /**
         * Maps page position 0 or 1 to the tag the fragment manager gave that page's fragment.
         */
        private Map<Integer, String> fragmentTags;

        public TabPagerAdapter(l fm) {
            super(fm);
            fragmentManager = fm;
            fragmentTags = new HashMap<>();
        }

        @Override
        public int c() {
            // Must match the positions handled in e and q; any other position throws.
            return 2;
        }

        @Override
        public CharSequence e(int position) {
            switch (position) {
                case 0:
                    return AnalyticsListActivity.this.getString(R.string.tab_analytics_overview);
                case 1:
                    return AnalyticsListActivity.this.getString(R.string.tab_analytics_statistics);
                default:
                    throw new IllegalArgumentException();
            }
        }

        @Override
        public Object g(ViewGroup container, int position) {
            // The tag is recorded instead of the fragment itself, so getFragment always asks the
            // manager for its current instance.
            Object obj = super.g(container, position);

            if (obj instanceof Fragment) {
                // save the appropriate reference depending on position
                String tag = ((Fragment) obj).Z();
                fragmentTags.put(position, tag);
            }
            return obj;
        }

        @Override
        public Fragment q(int position) {
            switch (position) {
                case 0:
                    return AnalyticsOverviewFragment.newInstance(AnalyticsListActivity.this.i0());
                case 1:
                    return StatisticsFragment.newInstance(AnalyticsListActivity.this.i0());
                default:
                    throw new IllegalArgumentException();
            }
        }

        /**
         * Returns null if the page was never instantiated or the manager no longer holds a
         * fragment with that tag.
         */
        public Fragment getFragment(int position) {
            String tag = fragmentTags.get(position);
            if (tag == null) {
                return null;
            }
            return fragmentManager.X(tag);
        }
    }
}

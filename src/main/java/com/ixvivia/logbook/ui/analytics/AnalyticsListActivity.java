/*
 * Hosts a two-tab pager, overview charts at position 0 and statistics at position 1, above a
 * date-range picker, and relays every vehicle spinner selection and date range change to whichever
 * tab fragments currently exist. TabPagerAdapter records the fragment manager tag of each tab as
 * the pager instantiates it, so getFragment can later find the live fragment. onCreate links the
 * tabs to the pager, registers this activity as the spinner listener and adds the
 * DateRangeFragment only on a fresh start.
 */
package com.ixvivia.logbook.ui.analytics;

import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import app.model.Vehicle;
import app.ui.base.SpinnerToolbarActivity;
import app.ui.base.ItemSelectionListener;

import com.google.android.material.tabs.TabLayout;
import com.ixvivia.logbook.R;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Shows analytics details.
 */
public class AnalyticsListActivity
        extends SpinnerToolbarActivity
        implements ItemSelectionListener, DateRangeFragment.OnDateRangeChangeListener {

    private static final String TAG = "AnalyticsListActivity";

    @Override
    protected int getLayoutRes() {
        // The layout must contain the views with ids tabs and date_range that onCreate looks up.
        return R.layout.activity_tabbed_pager_analytics;
    }

    @Override
    protected void initPages() {
        Log.d(TAG, "setViewPagerAdapter()");
        // Both relay methods cast getPager().getAdapter() back to TabPagerAdapter, so the pager
        // must keep this adapter type.
        setPagerAdapter(new TabPagerAdapter(getSupportFragmentManager()));
    }

    /**
     * Passes getSelectedVehicle() rather than the argument to each tab; a tab whose fragment does
     * not exist yet is skipped.
     */
    @Override
    public void onItemSelected(Vehicle vehicle) {
        Log.d(TAG, "onVehicleChanged()");

        // Position 0 holds an AnalyticsOverviewFragment and position 1 a StatisticsFragment, per
        // getItem; both implement ItemSelectionListener, so the cast holds.
        ItemSelectionListener fragment = (ItemSelectionListener) ((TabPagerAdapter) getPager().getAdapter()).getFragment(0);
        if (fragment != null) fragment.onItemSelected(getSelectedVehicle());

        fragment = (ItemSelectionListener) ((TabPagerAdapter) getPager().getAdapter()).getFragment(1);
        if (fragment != null) fragment.onItemSelected(getSelectedVehicle());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        // Tab labels come from TabPagerAdapter.getPageTitle.
        tabLayout.setupWithViewPager(getPager());

        setSpinnerListener(this);

        // On recreation the fragment manager restores the DateRangeFragment itself; replacing it
        // again would build a fresh one.
        if (savedInstanceState == null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();

            // DateRangeFragment casts this activity to OnDateRangeChangeListener on attach, and
            // its default spinner selection then calls onDateRangeChanged here.
            ft.replace(R.id.date_range, DateRangeFragment.newInstance());

            // Execute transaction
            ft.commit();
        }
    }

    @Override
    public void onDateRangeChanged(Date startDate, Date endDate) {
        Log.d(TAG, "onDateRangeChanged()");

        DateRangeFragment.OnDateRangeChangeListener fragment =
                (DateRangeFragment.OnDateRangeChangeListener) ((TabPagerAdapter) getPager().getAdapter()).getFragment(0);
        // A tab instantiated after this call never receives this range.
        if (fragment != null) fragment.onDateRangeChanged(startDate, endDate);

        fragment = (DateRangeFragment.OnDateRangeChangeListener) ((TabPagerAdapter) getPager().getAdapter()).getFragment(1);
        if (fragment != null) fragment.onDateRangeChanged(startDate, endDate);
    }

    /**
     * A pager adapter that represents 2 Fragment objects, in
     * sequence.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {

        private FragmentManager fragmentManager;
        /**
         * Maps pager position to the tag the fragment manager gave that tab's fragment; filled in
         * instantiateItem.
         */
        private Map<Integer, String> fragmentTags;

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
            fragmentManager = fm;
            fragmentTags = new HashMap<>();
        }

        @Override
        public int getCount() {
            // Must match the positions in getPageTitle and getItem; any other position throws.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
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
        public Object instantiateItem(ViewGroup container, int position) {
            // When the fragment manager already holds this position's fragment, as after
            // recreation, super returns it without calling getItem; recording the tag here covers
            // both cases.
            Object obj = super.instantiateItem(container, position);

            if (obj instanceof Fragment) {
                // save the appropriate reference depending on position
                String tag = ((Fragment) obj).getTag();
                fragmentTags.put(position, tag);
            }
            return obj;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    // The tab starts with the vehicle selected at the moment it is first built.
                    return AnalyticsOverviewFragment.newInstance(AnalyticsListActivity.this.getSelectedVehicle());
                case 1:
                    return StatisticsFragment.newInstance(AnalyticsListActivity.this.getSelectedVehicle());
                default:
                    throw new IllegalArgumentException();
            }
        }

        public Fragment getFragment(int position) {
            String tag = fragmentTags.get(position);
            // Null until the pager has instantiated this position.
            if (tag == null) {
                return null;
            }
            return fragmentManager.findFragmentByTag(tag);
        }
    }
}

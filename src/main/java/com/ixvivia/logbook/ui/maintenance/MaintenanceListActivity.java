package com.ixvivia.logbook.ui.maintenance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.core.AppRatingHelper;
import app.core.TrackerApplication;
import app.model.EntryType;
import app.model.Vehicle;
import app.ui.base.ItemSelectionListener;
import app.ui.base.Refreshable;
import app.ui.base.SpinnerToolbarActivity;

import com.google.android.material.tabs.TabLayout;
import com.ixvivia.logbook.R;
import com.ixvivia.logbook.ui.wizard.WizardPagerActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows three tabs (gas, service, all) of maintenance lists for the vehicle picked in the toolbar
 * spinner. On first launch it also starts the setup wizard.
 */
public class MaintenanceListActivity extends SpinnerToolbarActivity implements ItemSelectionListener {

    @Override
    protected void initPages() {
        Log.d("MaintenanceListActivity", "setViewPagerAdapter()");
        setPagerAdapter(new MaintenancePagerAdapter(getSupportFragmentManager()));
    }

    @Override
    public void onItemSelected(Vehicle vehicle) {
        Log.d("MaintenanceListActivity", "onVehicleChanged()");

        // Pages that have not been created yet come back null and are skipped. When they are later
        // built in getItem, they read getSelectedVehicle() themselves.
        MaintenancePagerAdapter pagerAdapter = (MaintenancePagerAdapter) getPager().getAdapter();

        ItemSelectionListener fragment1 = (ItemSelectionListener) pagerAdapter.getFragment(0);
        if (fragment1 != null) {
            fragment1.onItemSelected(getSelectedVehicle());
        }

        ItemSelectionListener fragment2 = (ItemSelectionListener) pagerAdapter.getFragment(1);
        if (fragment2 != null) {
            fragment2.onItemSelected(getSelectedVehicle());
        }

        ItemSelectionListener fragment3 = (ItemSelectionListener) pagerAdapter.getFragment(2);
        if (fragment3 != null) {
            fragment3.onItemSelected(getSelectedVehicle());
        }
    }

    @Override
    public void refresh() {
        Log.d("MaintenanceListActivity", "onDataSetChanged()");

        MaintenancePagerAdapter pagerAdapter = (MaintenancePagerAdapter) getPager().getAdapter();

        // Page 2 lists all entries, while pages 0 and 1 are filtered by type. From page 2, both
        // typed pages are refreshed; from page 0 or 1, only page 2 is.
        if (getPager().getCurrentItem() == 2) {
            Refreshable fragment1 = (Refreshable) pagerAdapter.getFragment(0);
            if (fragment1 != null) {
                fragment1.refresh();
            }
            Refreshable fragment2 = (Refreshable) pagerAdapter.getFragment(1);
            if (fragment2 != null) {
                fragment2.refresh();
            }
        } else {
            Refreshable fragment = (Refreshable) pagerAdapter.getFragment(2);
            if (fragment != null) {
                fragment.refresh();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results are ignored, including a cancelled wizard.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }

        // returning from the first-launch wizard
        if (requestCode == 0) {
            // The vehicle is loaded first so that the spinner is built from the new selection.
            loadSelectedVehicle();
            setupSpinner();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("MaintenanceListActivity", "onCreate()");
        super.onCreate(savedInstanceState);

        // The wizard uses request code 0, which onActivityResult matches. A launch is counted only
        // when the wizard is not started.
        if (AppRatingHelper.isFirstLaunch(this)) {
            startActivityForResult(new Intent(this, WizardPagerActivity.class), 0);
        } else {
            AppRatingHelper.countLaunch(this);
        }

        // Give the TabLayout the ViewPager
        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(getPager());

        // Besides switching pages, this forwards the tab callback to the page fragment when it
        // implements TabLayout.OnTabSelectedListener. A page that is not created yet is null and fails the instanceof
        // check.
        tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(getPager()) {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                super.onTabUnselected(tab);
                Fragment fragment = ((MaintenancePagerAdapter) MaintenanceListActivity.this.getPager().getAdapter()).getFragment(tab.getPosition());
                if (fragment instanceof TabLayout.OnTabSelectedListener) {
                    ((TabLayout.OnTabSelectedListener) fragment).onTabUnselected(tab);
                }
            }
        });

        // Spinner changes arrive in onItemSelected, which passes them on to every created page.
        setSpinnerListener(this);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_tabbed_pager_common;
    }

    @Override
    protected void onStart() {
        Log.d("MaintenanceListActivity", "onStart()");
        super.onStart();
        TrackerApplication.getInstance().sendScreen(TrackerApplication.TrackerId.GLOBAL_TRACKER, getString(R.string.ga_screen_global));
    }

    /**
     * Remembers each page's fragment tag by position so that getFragment can find the live
     * fragment later. The map is filled only in instantiateItem.
     */
    private class MaintenancePagerAdapter extends FragmentPagerAdapter {

        private Map<Integer, String> fragmentTags;
        private FragmentManager fragmentManager;

        public MaintenancePagerAdapter(FragmentManager fm) {
            super(fm);
            fragmentManager = fm;
            fragmentTags = new HashMap<>();
        }

        @Override
        public Fragment getItem(int position) {
            // Each page receives the vehicle selected when it is built. Any position outside 0 to
            // 2 throws.
            switch (position) {
                case 0:
                    return MaintenanceListFragment.newMaintenanceInstance(EntryType.GAS, getSelectedVehicle());
                case 1:
                    return MaintenanceListFragment.newMaintenanceInstance(EntryType.SERVICE, getSelectedVehicle());
                case 2:
                    return MaintenanceListFragment.newMaintenanceInstance(EntryType.ALL, getSelectedVehicle());
                default:
                    throw new IllegalArgumentException();
            }
        }

        @Override
        public int getCount() {
            // This count must match the cases handled in getItem and getPageTitle.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return getString(R.string.tab_log_gas);
                case 1:
                    return getString(R.string.tab_log_service);
                case 2:
                    return getString(R.string.tab_log_all);
                default:
                    throw new IllegalArgumentException();
            }
        }

        /**
         * Get the fragment at the given position, or null if it has not been instantiated yet
         */
        public Fragment getFragment(int position) {
            String tag = fragmentTags.get(position);
            if (tag == null)
                return null;
            // Looks the fragment up by tag instead of keeping a reference, so it finds whatever
            // instance the manager currently holds.
            return fragmentManager.findFragmentByTag(tag);
        }

        // Here we catch the fragment tag after instantiation
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super may return an existing fragment as well as a new one. Either way, its tag
            // replaces the entry for this position.
            Object obj = super.instantiateItem(container, position);
            if (obj instanceof Fragment) {
                // record the fragment tag here.
                Fragment f = (Fragment) obj;
                String tag = f.getTag();
                fragmentTags.put(position, tag);
            }
            return obj;
        }
    }
}

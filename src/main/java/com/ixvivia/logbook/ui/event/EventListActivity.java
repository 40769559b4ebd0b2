/*
 * Builds the event list for the selected vehicle and registers it as the spinner listener, so
 * later choices reload it.
 */
package com.ixvivia.logbook.ui.event;

import androidx.fragment.app.Fragment;

import app.ui.base.SpinnerActivity;

public class EventListActivity extends SpinnerActivity {
    @Override
    protected Fragment createFragment() {
        EventListFragment fragment = EventListFragment.newInstance(getSelectedVehicle());
        setSpinnerListener(fragment);
        return fragment;
    }
}

/*
 * Creates the list fragment for the vehicle selected in the inherited spinner and registers it as
 * the spinner listener.
 */
package com.ixvivia.logbook.ui.remindersetting;

import androidx.fragment.app.Fragment;

import app.ui.base.SpinnerActivity;

public class ReminderSettingListActivity extends SpinnerActivity {

    @Override
    protected Fragment createFragment() {
        ReminderSettingListFragment fragment = ReminderSettingListFragment.newInstance(getSelectedVehicle());
        setSpinnerListener(fragment);
        return fragment;
    }
}

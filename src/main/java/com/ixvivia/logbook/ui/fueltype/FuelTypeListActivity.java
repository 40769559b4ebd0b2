/*
 * Shows the list screen by creating a fresh FuelTypeListFragment as its single fragment.
 */
package com.ixvivia.logbook.ui.fueltype;

import androidx.fragment.app.Fragment;

import app.ui.base.SingleFragmentActivity;

public class FuelTypeListActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return FuelTypeListFragment.newInstance();
    }
}

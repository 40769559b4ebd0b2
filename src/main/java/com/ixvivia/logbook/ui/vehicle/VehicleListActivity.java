/*
 * Shows the vehicle list by handing a new VehicleListFragment to the single-fragment base
 * activity.
 */
package com.ixvivia.logbook.ui.vehicle;

import androidx.fragment.app.Fragment;

import app.ui.base.SingleFragmentActivity;

public class VehicleListActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return VehicleListFragment.newInstance();
    }
}

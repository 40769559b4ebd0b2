/*
 * Hosts the vehicle edit screen by building a VehicleFragment from the object held by the base
 * activity, cast to Vehicle.
 */
package com.ixvivia.logbook.ui.vehicle;

import android.util.Log;

import androidx.fragment.app.Fragment;

import app.model.Vehicle;
import app.ui.base.ObjectActivity;

public class VehicleActivity extends ObjectActivity {

    @Override
    protected Fragment createFragment() {
        Log.d("VehicleActivity", "getFragment()");
        return VehicleFragment.newInstance((Vehicle) getObject());
    }
}

/*
 * Hosts the single-record service editor by casting the object held by the base activity to a
 * Station and passing it to ServiceFragment.
 */
package com.ixvivia.logbook.ui.service;

import android.util.Log;

import androidx.fragment.app.Fragment;

import app.model.Station;
import app.ui.base.ObjectActivity;

public class ServiceActivity extends ObjectActivity {

    @Override
    protected Fragment createFragment() {
        Log.d("ServiceActivity", "getFragment()");
        // The cast assumes the intent extra holds a Station, which both launch paths in
        // ServiceListFragment supply.
        return ServiceFragment.newInstance((Station) getObject());
    }
}

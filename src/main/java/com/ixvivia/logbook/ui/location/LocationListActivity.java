/*
 * Shows the list screen by creating a fresh LocationListFragment as its single fragment.
 */
package com.ixvivia.logbook.ui.location;

import androidx.fragment.app.Fragment;

import app.ui.base.SingleFragmentActivity;

public class LocationListActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return LocationListFragment.newInstance();
    }
}

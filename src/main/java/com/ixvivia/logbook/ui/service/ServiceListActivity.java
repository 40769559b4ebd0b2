/*
 * Hosts the service list by giving the single-fragment base activity a fresh ServiceListFragment.
 */
package com.ixvivia.logbook.ui.service;

import androidx.fragment.app.Fragment;

import app.ui.base.SingleFragmentActivity;

public class ServiceListActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return ServiceListFragment.newInstance();
    }
}

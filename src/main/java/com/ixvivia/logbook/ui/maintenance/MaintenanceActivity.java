/*
 * Opens the edit screen for one LogEntry: createFragment casts the object from getObject and
 * passes it to MaintenanceFragment.newInstance.
 */
package com.ixvivia.logbook.ui.maintenance;

import android.util.Log;

import androidx.fragment.app.Fragment;

import app.model.LogEntry;
import app.ui.base.ObjectActivity;

public class MaintenanceActivity extends ObjectActivity {

    @Override
    protected Fragment createFragment() {
        Log.d("MaintenanceActivity", "getFragment()");

        return MaintenanceFragment.newInstance((LogEntry) getObject());
    }

}

/*
 * Opens the detail screen for an event by casting the activity's current object to Reminder and
 * handing it to a new EventFragment.
 */
package com.ixvivia.logbook.ui.event;

import android.util.Log;

import androidx.fragment.app.Fragment;

import com.ixvivia.logbook.ui.event.EventFragment;
import app.model.Reminder;
import app.ui.base.ObjectActivity;

public class EventActivity extends ObjectActivity {
    @Override
    protected Fragment createFragment() {
        Log.d("EventPagerActivity", "getFragment()");

        return EventFragment.newInstance((Reminder) getObject());
    }
}

/*
 * Hosts the reminder-setting editor: the object returned by the inherited getObject() is cast to a
 * Fillup and passed to ReminderSettingFragment.newInstance.
 */
package com.ixvivia.logbook.ui.remindersetting;

import android.util.Log;

import androidx.fragment.app.Fragment;

import app.model.Fillup;
import app.ui.base.ObjectActivity;

public class ReminderSettingActivity extends ObjectActivity {

    private static final String TAG = "ReminderSettingActivity";

    @Override
    protected Fragment createFragment() {
        Log.d(TAG, "getFragment()");
        return ReminderSettingFragment.newInstance((Fillup) getObject());
    }
}

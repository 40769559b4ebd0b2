/*
 * Supplies the edit screen for one PaymentType: createFragment casts the object that
 * ObjectActivity holds through getObject and passes it to LocationFragment.newInstance.
 */
package com.ixvivia.logbook.ui.location;

import android.util.Log;

import androidx.fragment.app.Fragment;

import app.model.PaymentType;
import app.ui.base.ObjectActivity;

public class LocationActivity extends ObjectActivity {

    @Override
    protected Fragment createFragment() {
        Log.d("LocationActivity", "getFragment()");

        return LocationFragment.newInstance((PaymentType) getObject());
    }
}

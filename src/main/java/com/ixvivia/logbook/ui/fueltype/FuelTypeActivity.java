/*
 * Supplies the edit screen for one Merchant: createFragment casts the object that ObjectActivity
 * holds through getObject and hands it to FuelTypeFragment.newInstance.
 */
package com.ixvivia.logbook.ui.fueltype;

import android.util.Log;

import androidx.fragment.app.Fragment;

import app.model.Merchant;
import app.ui.base.ObjectActivity;

public class FuelTypeActivity extends ObjectActivity {

    @Override
    protected Fragment createFragment() {
        Log.d("FuelTypeActivity", "getFragment()");

        return FuelTypeFragment.newInstance((Merchant) getObject());
    }
}

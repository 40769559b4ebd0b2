/*
 * Hosts the payment-type editor by casting ObjectActivity's object to Location and handing it to
 * PaymentTypeFragment.newPaymentTypeInstance.
 */
package com.ixvivia.logbook.ui.paymenttype;

import android.util.Log;

import androidx.fragment.app.Fragment;

import app.model.Location;
import app.ui.base.ObjectActivity;

public class PaymentTypeActivity extends ObjectActivity {
    @Override
    protected Fragment createFragment() {
        Log.d("PaymentTypeActivity", "getFragment()");
        return PaymentTypeFragment.newPaymentTypeInstance((Location) getObject());
    }
}

/*
 * Single-fragment screen that supplies a fresh PaymentTypeListFragment with empty arguments.
 */
package com.ixvivia.logbook.ui.paymenttype;

import androidx.fragment.app.Fragment;

import app.ui.base.SingleFragmentActivity;

public class PaymentTypeListActivity extends SingleFragmentActivity {
    @Override
    protected Fragment createFragment() {
        return PaymentTypeListFragment.newPaymentTypeListInstance();
    }
}

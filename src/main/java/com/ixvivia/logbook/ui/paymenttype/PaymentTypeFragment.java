/*
 * Edits the name of one Location shown as a payment type. newPaymentTypeInstance stores the
 * Location under the same OBJECT_KEY that the list screen uses for its intent extras. initViews
 * finds the name field and writes every text change straight into getObject(), bindFields copies
 * the stored name into the field, and validate checks that single field. bindFields and validate
 * both use nameEditText, so they depend on initViews having run first.
 */
package com.ixvivia.logbook.ui.paymenttype;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;

import app.model.Location;
import app.ui.base.ObjectFragment;
import app.ui.input.FieldValidator;
import app.ui.input.ValidatedField;

import com.ixvivia.logbook.R;

import java.util.ArrayList;
import java.util.List;

public class PaymentTypeFragment extends ObjectFragment<Location> {

    private EditText nameEditText;

    public static PaymentTypeFragment newPaymentTypeInstance(Location location) {
        Log.d("PaymentTypeFragment", "newInstance()");
        PaymentTypeFragment fragment = new PaymentTypeFragment();

        Bundle args = new Bundle();
        args.putSerializable("com.ixvivia.logbook.OBJECT_KEY", location);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected String getAnalyticsCategory() {
        Log.d("PaymentTypeFragment", "getGoogleAnalyticsCategory()");
        return getString(R.string.ga_category_payment_type);
    }

    @Override
    protected void initViews() {
        Log.d("PaymentTypeFragment", "initUi()");
        nameEditText = getFragmentView().findViewById(R.id.name);
        nameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every change, including the setText in bindFields, which writes back the
                // name just read.
                getObject().setName(s.toString());
            }
        });
    }

    @Override
    protected boolean validate() {
        Log.d("PaymentTypeFragment", "isFormValidated()");
        List<ValidatedField> fields = new ArrayList<>();
        // The form has one validated field; its failure message is the name validation string.
        fields.add(new ValidatedField(nameEditText, getString(R.string.validation_failed_name)));

        return FieldValidator.validateAll(fields);
    }

    @Override
    protected void bindFields() {
        Log.d("PaymentTypeFragment", "updateUi()");
        nameEditText.setText(getObject().getName());
        // Puts the cursor after the last character; a four-letter name gives selection 4.
        nameEditText.setSelection(nameEditText.getText().length());
    }
}

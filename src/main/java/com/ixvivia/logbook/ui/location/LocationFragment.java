/*
 * Edits the name of one PaymentType. newInstance stores the object in the fragment arguments under
 * the same key the list screen uses for its intent extra. initViews finds the name field and
 * attaches a watcher that copies each text change into the object. bindFields fills the field from
 * the object, and validate passes the field to FieldValidator and returns its result.
 */
package com.ixvivia.logbook.ui.location;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;

import app.model.PaymentType;
import app.ui.base.ObjectFragment;
import app.ui.input.FieldValidator;
import app.ui.input.ValidatedField;

import com.ixvivia.logbook.R;

import java.util.ArrayList;
import java.util.List;

public class LocationFragment extends ObjectFragment<PaymentType> {

    /**
     * Set only in initViews, so bindFields and validate need initViews to have run first or they
     * dereference null.
     */
    private EditText nameField;

    public static LocationFragment newInstance(PaymentType location) {
        Log.d("LocationFragment", "newInstance()");
        LocationFragment fragment = new LocationFragment();

        Bundle args = new Bundle();
        args.putSerializable("com.ixvivia.logbook.OBJECT_KEY", location);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected boolean validate() {
        Log.d("LocationFragment", "isFormValidated()");
        List<ValidatedField> fields = new ArrayList<>();
        // Only the name field is checked, paired with the message for a failed name.
        fields.add(new ValidatedField(nameField, getString(R.string.validation_failed_name)));

        return FieldValidator.validateAll(fields);
    }

    @Override
    protected String getAnalyticsCategory() {
        Log.d("LocationFragment", "getGoogleAnalyticsCategory()");

        return getString(R.string.ga_category_location);
    }

    @Override
    protected void initViews() {
        Log.d("LocationFragment", "initUi()");
        // Initialize fields.
        nameField = getFragmentView().findViewById(R.id.name);
        nameField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Writes back on every edit, so the object follows the field; the setText in
                // bindFields also triggers this and stores the same name again.
                getObject().setName(s.toString());
            }
        });
    }

    @Override
    protected void bindFields() {
        Log.d("LocationFragment", "updateUi()");
        nameField.setText(getObject().getName());
        // Moves the cursor past the last character, for example to index 4 for a four-letter name.
        nameField.setSelection(nameField.getText().length());
    }
}

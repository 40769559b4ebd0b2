/*
 * Edits one Station's name in a form. newInstance puts the Station into the fragment arguments
 * under the same key the list screen uses for its intent extra. initViews finds the name field and
 * wires it so each edit is written back to the held object. bindFields fills the field from that
 * object, and validate runs FieldValidator over it. nameField is assigned only in initViews, so it
 * must run before bindFields or validate, which would otherwise dereference null.
 */
package com.ixvivia.logbook.ui.service;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import app.model.Station;
import app.ui.base.ObjectFragment;
import app.ui.input.FieldValidator;
import app.ui.input.ValidatedField;

import com.ixvivia.logbook.R;

import java.util.ArrayList;
import java.util.List;

public class ServiceFragment extends ObjectFragment<Station> {

    private EditText nameField;

    // newInstance constructor for creating fragment with arguments
    public static ServiceFragment newInstance(Station object) {
        Log.d("ServiceFragment", "newInstance()");
        ServiceFragment fragment = new ServiceFragment();
        Bundle args = new Bundle();
        // The key matches the extra used by ServiceListFragment, so one Station travels from
        // intent to fragment under one name.
        args.putSerializable("com.ixvivia.logbook.OBJECT_KEY", object);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getAnalyticsCategory() {
        Log.d("ServiceFragment", "getGoogleAnalyticsCategory()");
        return getString(R.string.ga_category_service);
    }

    @Override
    protected void initViews() {
        Log.d("ServiceFragment", "initUi()");
        View rootView = getFragmentView();

        nameField = rootView.findViewById(R.id.name);

        nameField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Empty method
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty method
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Also fires for the setText in bindFields, so loading the form writes the same
                // name back without changing it.
                getObject().setName(s.toString());
            }
        });
    }

    @Override
    protected boolean validate() {
        Log.d("ServiceFragment", "isFormValidated()");
        List<ValidatedField> fields = new ArrayList<>();
        // Only the name field is checked; it is paired with the message for a failed name check.
        fields.add(new ValidatedField(nameField, getString(R.string.validation_failed_name)));

        return FieldValidator.validateAll(fields);
    }

    @Override
    protected void bindFields() {
        Log.d("ServiceFragment", "updateUi()");
        nameField.setText(getObject().getName());
        // Puts the cursor after the last character so typing appends; for a 5-character name the
        // selection index is 5.
        nameField.setSelection(nameField.getText().length());
    }
}

/*
 * Collects the vehicle's make and model as free text on a wizard page. The vehicle arrives through
 * the argument bundle that newInstance writes and onCreate reads. onCreateView then attaches a
 * text watcher to each field that writes into the vehicle after every edit, and it hides the soft
 * keyboard for the window.
 */
package com.ixvivia.logbook.ui.wizard;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import app.core.TrackerApplication;
import app.model.Vehicle;
import app.ui.input.FocusCursorListener;

import com.ixvivia.logbook.R;

/**
 * Handles user input for vehicle make and model
 */
public class WizardGeneralFragment extends Fragment {

    /**
     * Written by the two text watchers after each edit. A field the user never touches leaves the
     * vehicle's make or model as it arrived.
     */
    private Vehicle vehicle;
    private View rootView;
    private EditText makeView;
    private EditText modelView;

    private void loadVehicle() {
        Bundle bundle = getArguments();
        vehicle = (Vehicle) bundle.getSerializable("com.ixvivia.logbook.OBJECT_KEY");
    }

    private void bindFields() {
        makeView = rootView.findViewById(R.id.make);
        makeView.setOnFocusChangeListener(new FocusCursorListener(makeView));
        makeView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void afterTextChanged(Editable editable) {
                // Blank or whitespace-only input stores the table_vehicle_make string instead, so
                // clearing the field stores that text rather than an empty make. Any other text is
                // stored untrimmed: for example, " Alpha " keeps its spaces.
                if (editable.toString().trim().length() == 0) {
                    vehicle.setMake(getString(R.string.table_vehicle_make));
                } else {
                    vehicle.setMake(editable.toString());
                }
            }
        });

        modelView = rootView.findViewById(R.id.model);
        modelView.setOnFocusChangeListener(new FocusCursorListener(modelView));
        modelView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void afterTextChanged(Editable editable) {
                // Same rule as for make. For example, an all-space entry stores
                // table_vehicle_model, while anything else is stored as typed.
                if (editable.toString().trim().length() == 0) {
                    vehicle.setModel(getString(R.string.table_vehicle_model));
                } else {
                    vehicle.setModel(editable.toString());
                }
            }
        });
    }

    /**
     * This is where the arguments get set, so pages must be created through this factory for
     * onCreate to find the vehicle.
     */
    public static WizardGeneralFragment newInstance(Vehicle vehicle) {
        WizardGeneralFragment fragment = new WizardGeneralFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("com.ixvivia.logbook.OBJECT_KEY", vehicle);
        fragment.setArguments(bundle);
        return fragment;
    }

    /*
     * Lifecycle
     */

    @Override
    public void onStart() {
        super.onStart();
        Log.d("WizardPagerGeneralFragm", "onStart()");
        // Logs a screen view on each start of this page.
        TrackerApplication.getInstance().sendScreen(TrackerApplication.TrackerId.APP_TRACKER, getString(R.string.ga_screen_wizard_general));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadVehicle();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fields are not filled from the vehicle here, so they start with whatever the layout
        // defines.
        rootView = inflater.inflate(R.layout.fragment_pager_wizard_general, container, false);
        bindFields();
        // Sets the mode on the whole activity window, not just this page, so it stays in effect
        // while the other pages are shown until something changes it.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        return rootView;
    }
}

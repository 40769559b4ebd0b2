/*
 * Lets the user choose the vehicle's default fuel type and default payment type on a wizard page.
 * newInstance puts the vehicle into the argument bundle, onCreate reads it back, and onCreateView
 * binds the two rows and fills them from the vehicle. Tapping a row logs a click event and opens a
 * select dialog seeded with the current value. The pick comes back through onActivityResult, which
 * writes it into the vehicle and redraws just that row. When the dialog's neutral button hands
 * over an intent, onNeutralIntent starts it with request code 0, and on return the matching picker
 * opens again.
 */
package com.ixvivia.logbook.ui.wizard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.core.TrackerApplication;
import app.model.Vehicle;
import app.ui.dialog.DialogLauncher;
import app.ui.dialog.ObjectWrapper;
import app.ui.dialog.SelectDialogFragment;

import com.ixvivia.logbook.R;

/**
 * Handles user input for vehicle default fuel and payment type
 */
public class WizardDefaultsFragment extends Fragment implements SelectDialogFragment.NeutralButtonListener {

    /**
     * Loaded from the arguments in onCreate. Every display and result handler reads or writes
     * through it, so it must be set before onCreateView runs.
     */
    private Vehicle vehicle;
    private View rootView;
    private TextView fuelTypeView;
    private TextView paymentTypeView;

    private void loadVehicle() {
        Bundle bundle = getArguments();
        // The key must be the exact string newInstance writes. A missing entry leaves vehicle
        // null, and the first refreshViews call then fails on it.
        vehicle = (Vehicle) bundle.getSerializable("com.ixvivia.logbook.OBJECT_KEY");
    }

    private void bindClickListeners() {
        // These views are kept in fields because updateFuelType and updatePaymentType write to
        // them later, so refreshViews has to run after this method.
        fuelTypeView = rootView.findViewById(R.id.fuel_type);
        fuelTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click event is sent before the picker opens, so it is logged even if the
                // user then cancels the dialog.
                TrackerApplication.getInstance().sendEvent(
                        TrackerApplication.TrackerId.APP_TRACKER,
                        getString(R.string.ga_category_vehicle),
                        getString(R.string.ga_action_click),
                        getString(R.string.ga_label_wizard_defaults_select_fuel_type)
                );
                openFuelTypePicker();
            }
        });
        paymentTypeView = rootView.findViewById(R.id.payment_type);
        paymentTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackerApplication.getInstance().sendEvent(
                        TrackerApplication.TrackerId.APP_TRACKER,
                        getString(R.string.ga_category_vehicle),
                        getString(R.string.ga_action_click),
                        getString(R.string.ga_label_wizard_defaults_select_payment_type)
                );
                openPaymentTypePicker();
            }
        });
    }

    public static WizardDefaultsFragment newInstance(Vehicle vehicle) {
        WizardDefaultsFragment fragment = new WizardDefaultsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("com.ixvivia.logbook.OBJECT_KEY", vehicle);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The fuel-type row is backed by the vehicle's defaultFuelType field, matching how the activity seeds
     * its default.
     */
    private void openFuelTypePicker() {
        DialogLauncher.showFuelTypePicker(this, vehicle.getDefaultFuelType());
    }

    private void openPaymentTypePicker() {
        DialogLauncher.showPaymentTypePicker(this, vehicle.getDefaultPaymentType());
    }

    /**
     * Fills both rows at once and is used only when the view is created; picks from the dialog
     * refresh a single row instead.
     */
    private void refreshViews() {
        updateFuelType();
        updatePaymentType();
    }

    private void updateFuelType() {
        // A vehicle without a default shows an empty row instead of whatever text the layout
        // starts with.
        if (vehicle.getDefaultFuelType() != null) {
            fuelTypeView.setText(vehicle.getDefaultFuelType().getName());
        } else {
            fuelTypeView.setText("");
        }
    }

    private void updatePaymentType() {
        if (vehicle.getDefaultPaymentType() != null) {
            paymentTypeView.setText(vehicle.getDefaultPaymentType().getName());
        } else {
            paymentTypeView.setText("");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d("WizardPagerDefaultsFrag", "onStart()");
        // Reports a screen view each time the page starts, so returning to the page is counted
        // again.
        TrackerApplication.getInstance().sendScreen(TrackerApplication.TrackerId.APP_TRACKER, getString(R.string.ga_screen_wizard_defaults));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 7 carries the select dialog's result. A result code of -2, or a null
        // intent, leaves the vehicle unchanged. OBJECT_TYPE 4 sets the fuel type and 9 sets the
        // payment type. Any other type, including the -1 default for a missing extra, is ignored.
        switch (requestCode) {
            // an object was picked in the select dialog
            case 7:
                if (resultCode != -2) {
                    if (data == null) {
                        break;
                    }
                    int objectType = data.getIntExtra("OBJECT_TYPE", -1);
                    ObjectWrapper wrapper = (ObjectWrapper) data.getSerializableExtra("SELECTED_OBJECT");
                    switch (objectType) {
                        case 4:
                            // Only the row for the changed value is redrawn; the other row keeps
                            // its text.
                            vehicle.setDefaultFuelType(wrapper.asMerchant());
                            updateFuelType();
                            break;
                        case 9:
                            vehicle.setDefaultPaymentType(wrapper.asLocation());
                            updatePaymentType();
                            break;
                    }
                }
                break;
            // returned from the screen started by the dialog's neutral button; reopen the picker
            case 0:
                // A cancelled return reopens nothing, so the user is back on this page with the
                // dialog closed.
                if (resultCode == Activity.RESULT_CANCELED) {
                    break;
                }
                // The returning intent's OBJECT_TYPE picks which dialog to show again. For
                // example, 4 reopens the fuel-type picker seeded with the vehicle's current fuel
                // type, and values other than 4 and 9 reopen nothing.
                int objectType = data.getIntExtra("OBJECT_TYPE", -1);
                switch (objectType) {
                    case 4:
                        openFuelTypePicker();
                        break;
                    case 9:
                        openPaymentTypePicker();
                        break;
                }
                break;
        }
    }

    @Override
    public void onNeutralIntent(Intent data) {
        // Request code 0 routes the returning result to the second branch of onActivityResult,
        // which reopens the picker.
        startActivityForResult(data, 0);
    }

    /*
     * Lifecycle
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading the arguments here makes vehicle available before onCreateView fills the rows.
        loadVehicle();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        rootView = inflater.inflate(R.layout.fragment_pager_wizard_defaults, container, false);
        bindClickListeners();
        refreshViews();
        return rootView;
    }
}

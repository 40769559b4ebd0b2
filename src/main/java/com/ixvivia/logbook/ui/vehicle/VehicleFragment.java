/*
 * Edits one vehicle in place, and the vehicle returned by getObject is the state that every method
 * here reads and changes. Each text field's watcher copies its text into the vehicle on every
 * change. Each picker view opens a dialog through DialogLauncher, and the answer comes back
 * through onActivityResult. That handler switches on the returned object type, stores the value
 * and redraws the one view through its updateUi helper; for distance or fuel units it also derives
 * a missing consumption unit. bindFields pushes the vehicle into the views, validate checks the
 * required fields, and updateDatabase inserts a new vehicle or updates a stored one.
 */
package com.ixvivia.logbook.ui.vehicle;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvivia.logbook.R;
import com.ixvivia.logbook.ui.settings.AppPreferences;

import app.core.TrackerApplication;
import app.backup.DaoFactory;
import app.cache.vehicle.VehicleDao;
import app.format.ConsumptionLabels;
import app.format.DistanceLabels;
import app.format.VolumeLabels;
import app.model.FuelEconomyUnit;
import app.model.Vehicle;
import app.ui.base.ObjectFragment;
import app.ui.dialog.DialogLauncher;
import app.ui.dialog.ObjectWrapper;
import app.ui.input.FieldValidator;
import app.ui.input.FocusCursorListener;
import app.ui.input.ValidatedField;

import java.util.ArrayList;
import java.util.List;

/**
 * Edit screen for one vehicle. Text fields write straight into the vehicle on every change, while
 * year, units and default types are picked through dialogs whose results onActivityResult handles.
 */
public class VehicleFragment extends ObjectFragment<Vehicle> {

    /**
     * Each edit text mirrors one vehicle property, and its watcher in initViews writes the text
     * into that property after every change, so updateDatabase never reads these views back before
     * saving.
     */
    private EditText nameEditText;
    private EditText makeEditText;
    private EditText modelEditText;
    private EditText vinEditText;
    private EditText insurancePolicyEditText;
    private EditText licensePlateEditText;
    private EditText notesEditText;

    /**
     * These views only display picked values; the chosen value reaches the vehicle through
     * onActivityResult, not through the view text.
     */
    private TextView yearView;
    private TextView distanceUnitView;
    private TextView fuelUnitView;
    private TextView consumptionUnitView;
    private TextView defaultFuelTypeView;
    private TextView defaultPaymentTypeView;

    /**
     * Packs the vehicle into the arguments Bundle as a Serializable under the same key the list
     * screen uses for its intent extras, so it travels with the fragment's arguments.
     */
    public static VehicleFragment newInstance(Vehicle vehicle) {

        Log.d("VehicleFragment", "newInstance()");

        VehicleFragment vehicleFragment = new VehicleFragment();

        Bundle args = new Bundle();
        args.putSerializable("com.ixvivia.logbook.OBJECT_KEY", vehicle);

        vehicleFragment.setArguments(args);

        return vehicleFragment;
    }

    /**
     * Returns the vehicle analytics category; the click handlers below send their events under the
     * same string resource.
     */
    @Override
    protected String getAnalyticsCategory() {
        Log.d("VehicleFragment", "getGoogleAnalyticsCategory()");
        return getString(R.string.ga_category_vehicle);
    }

    @Override
    protected View inflateView(LayoutInflater inflater, ViewGroup container) {
        Log.d("VehicleFragment", "inflateView()");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_object_vehicle, container, false);
    }

    @Override
    protected void initViews() {
        Log.d("VehicleFragment", "initUi()");

        // Every text field gets the same focus listener plus a watcher whose afterTextChanged
        // alone does work; it fires on typing and also on setText calls, including those in
        // bindFields once these watchers are attached.
        nameEditText = getFragmentView().findViewById(R.id.name);
        nameEditText.setOnFocusChangeListener(new FocusCursorListener(nameEditText));
        nameEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Stores the raw text untrimmed; an emptied field leaves an empty string in the
                // vehicle, not null.
                getObject().setName(s.toString());
            }
        });

        makeEditText = getFragmentView().findViewById(R.id.make);
        makeEditText.setOnFocusChangeListener(new FocusCursorListener(makeEditText));
        makeEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                getObject().setMake(s.toString());
            }
        });

        modelEditText = getFragmentView().findViewById(R.id.model);
        modelEditText.setOnFocusChangeListener(new FocusCursorListener(modelEditText));
        modelEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                getObject().setModel(s.toString());
            }
        });

        vinEditText = getFragmentView().findViewById(R.id.vin);
        vinEditText.setOnFocusChangeListener(new FocusCursorListener(vinEditText));
        vinEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                getObject().setVin(s.toString());
            }
        });

        insurancePolicyEditText = getFragmentView().findViewById(R.id.insurance_policy);
        insurancePolicyEditText.setOnFocusChangeListener(
                new FocusCursorListener(insurancePolicyEditText));
        insurancePolicyEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                getObject().setInsurancePolicy(s.toString());
            }
        });

        licensePlateEditText = getFragmentView().findViewById(R.id.license_plate);
        licensePlateEditText.setOnFocusChangeListener(
                new FocusCursorListener(licensePlateEditText));
        licensePlateEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                getObject().setPlate(s.toString());
            }
        });

        notesEditText = getFragmentView().findViewById(R.id.notes);
        notesEditText.setOnFocusChangeListener(new FocusCursorListener(notesEditText));
        notesEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                getObject().setNotes(s.toString());
            }
        });

        // Each picker view follows one pattern: send a click event, hide the keyboard, then open a
        // dialog given the vehicle's current value; the selection arrives later through
        // onActivityResult, not as a return value here.
        yearView = getFragmentView().findViewById(R.id.year);
        yearView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                TrackerApplication.getInstance().sendEvent(
                        TrackerApplication.TrackerId.APP_TRACKER,
                        getString(R.string.ga_category_vehicle),
                        getString(R.string.ga_action_click),
                        getString(R.string.ga_label_vehicle_object_select_year));

                hideKeyboard(view);

                DialogLauncher.showYearPicker(VehicleFragment.this, getObject().getYear());
            }
        });

        distanceUnitView = getFragmentView().findViewById(R.id.distance_unit);
        distanceUnitView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                TrackerApplication.getInstance().sendEvent(
                        TrackerApplication.TrackerId.APP_TRACKER,
                        getString(R.string.ga_category_vehicle),
                        getString(R.string.ga_action_click),
                        getString(R.string.ga_label_vehicle_object_select_unit_distance));

                hideKeyboard(view);

                DialogLauncher.showDistanceUnitPicker(VehicleFragment.this,
                        getObject().getDistanceUnit());
            }
        });

        fuelUnitView = getFragmentView().findViewById(R.id.fuel_unit);
        fuelUnitView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                TrackerApplication.getInstance().sendEvent(
                        TrackerApplication.TrackerId.APP_TRACKER,
                        getString(R.string.ga_category_vehicle),
                        getString(R.string.ga_action_click),
                        getString(R.string.ga_label_vehicle_object_select_unit_fuel));

                hideKeyboard(view);

                DialogLauncher.showFuelUnitPicker(VehicleFragment.this,
                        getObject().getVolumeUnit());
            }
        });

        consumptionUnitView = getFragmentView().findViewById(R.id.consumption_unit);
        consumptionUnitView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                TrackerApplication.getInstance().sendEvent(
                        TrackerApplication.TrackerId.APP_TRACKER,
                        getString(R.string.ga_category_vehicle),
                        getString(R.string.ga_action_click),
                        getString(R.string.ga_label_vehicle_object_select_unit_consumption));

                hideKeyboard(view);

                DialogLauncher.showConsumptionUnitPicker(VehicleFragment.this,
                        getObject().getConsumptionUnit());
            }
        });

        defaultFuelTypeView = getFragmentView().findViewById(R.id.default_fuel_type);
        defaultFuelTypeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                TrackerApplication.getInstance().sendEvent(
                        TrackerApplication.TrackerId.APP_TRACKER,
                        getString(R.string.ga_category_vehicle),
                        getString(R.string.ga_action_click),
                        getString(R.string.ga_label_vehicle_object_select_fuel_type));

                hideKeyboard(view);

                // Fuel type and payment type pickers go through helper methods because
                // onActivityResult reopens them too when the user comes back from another screen.
                showSelectFuelTypeDialog();
            }
        });

        defaultPaymentTypeView = getFragmentView().findViewById(R.id.default_payment_type);
        defaultPaymentTypeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                TrackerApplication.getInstance().sendEvent(
                        TrackerApplication.TrackerId.APP_TRACKER,
                        getString(R.string.ga_category_vehicle),
                        getString(R.string.ga_action_click),
                        getString(R.string.ga_label_vehicle_object_select_payment_type));

                hideKeyboard(view);

                showSelectPaymentTypeDialog();
            }
        });
    }

    @Override
    protected boolean validate() {
        Log.d("VehicleFragment", "isFormValidated()");

        // Only make, model and the three unit views are checked; name, year, VIN, insurance
        // policy, plate, notes and both default types may stay empty. Each field is paired with
        // its failure message, and the combined result of validateAll is returned.
        List<ValidatedField> fields = new ArrayList<ValidatedField>();
        fields.add(new ValidatedField(makeEditText, getString(R.string.validation_failed_make)));
        fields.add(new ValidatedField(modelEditText, getString(R.string.validation_failed_model)));

        fields.add(new ValidatedField(distanceUnitView,
                getString(R.string.validation_failed_distance_unit)));
        fields.add(new ValidatedField(fuelUnitView, getString(R.string.validation_failed_fuel_unit)));
        fields.add(new ValidatedField(consumptionUnitView,
                getString(R.string.validation_failed_consumption_unit)));

        return FieldValidator.validateAll(fields);
    }

    @Override
    protected long updateDatabase() {
        Log.d("VehicleFragment", "updateDatabase()");

        // An id of -1 marks a vehicle that has not been stored yet, and it alone decides insert
        // versus update.
        final long oldId = getObject().getId();

        final VehicleDao dao = DaoFactory.getInstance(getContext()).createVehicleDao();
        final Vehicle vehicle = getObject();

        long id;
        if (oldId == -1L) {
            // Writing the new row id back onto the vehicle makes a second save of the same object
            // take the update branch instead of inserting again.
            id = dao.insertVehicle(vehicle);
            getObject().setId(id);

            // Make it the default vehicle if no default vehicle is set yet.
            long defaultVehicleId = AppPreferences.getInstance(
                    getActivity()).getDefaultVehicle().getId();
            // A default id of -1 means no default vehicle is set; an existing default is never
            // replaced here.
            if (defaultVehicleId == -1L) {
                AppPreferences.getInstance(getActivity()).setDefaultVehicle(getObject());
            }
        } else {
            // Whatever updateVehicle returns becomes this method's result; oldId is not used as a
            // fallback.
            id = dao.updateVehicle(vehicle);

            // If any unit was changed, update the related records in the database
            if (getObject().getKey() != null && (
                    ((Vehicle.VehicleSnapshot) getObject().getKey()).getDistanceUnit() !=
                            getObject().getDistanceUnit() ||
                            ((Vehicle.VehicleSnapshot) getObject().getKey()).getVolumeUnit() !=
                                    getObject().getVolumeUnit() ||
                            ((Vehicle.VehicleSnapshot) getObject().getKey()).getConsumptionUnit() !=
                                    getObject().getConsumptionUnit())) {

                // A null key skips this step. The snapshot in the key is compared with the current
                // units, so recalcVehicle runs only when a unit actually changed.
                DaoFactory.getInstance(getContext()).createMaintenanceDao().recalcVehicle(getObject());
            }
        }

        return id;
    }

    @Override
    protected void bindFields() {
        Log.d("VehicleFragment", "updateUi()");

        // Update name only on existing vehicle
        if (getObject().getId() != -1L) {
            // For a stored vehicle the name field shows getBaseDescription, and its watcher then
            // writes that text back through setName; a new vehicle keeps the name field as
            // inflated.
            nameEditText.setText(getObject().getBaseDescription());
        }

        // setText fires the watchers, which copy the same text back into the vehicle; with the
        // watchers attached, a null property shows as empty text and comes back as an empty
        // string.
        makeEditText.setText(getObject().getMake());
        modelEditText.setText(getObject().getModel());
        vinEditText.setText(getObject().getVin());
        insurancePolicyEditText.setText(getObject().getInsurancePolicy());
        licensePlateEditText.setText(getObject().getPlate());
        notesEditText.setText(getObject().getNotes());

        // Picked values are redrawn through the same helpers onActivityResult uses, so both paths
        // format them alike.
        updateUiYear();
        updateUiDistanceUnit();
        updateUiFuelUnit();
        updateUiConsumptionUnit();
        updateUiDefaultFuelType();
        updateUiDefaultPaymentType();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("VehicleFragment", "onActivityResult()");

        // super runs first so the base fragment also receives every result before the switch
        // below.
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Result of a selection dialog
            case 7:

                // A result code of -2, or missing data, returns here and leaves the vehicle
                // unchanged.
                if (resultCode == -2) {
                    return;
                }
                if (data == null) {
                    return;
                }

                // The type extra chooses which property receives the wrapped value; -1 or any type
                // without a case below changes nothing.
                int objectType = data.getIntExtra("OBJECT_TYPE", -1);

                final ObjectWrapper selectedObject = (ObjectWrapper) data.getSerializableExtra(
                        "SELECTED_OBJECT");

                switch (objectType) {
                    case 13:
                        // Type 13 reads the wrapper as an integer year; the year is not validated,
                        // so only the view is redrawn.
                        getObject().setYear(selectedObject.asInteger());
                        updateUiYear();
                        break;
                    case 2:
                        // Distance unit: store it, redraw it, refresh the view's validation error
                        // now that it holds a value, then try to derive a consumption unit.
                        getObject().setDistanceUnit(selectedObject.asDistanceUnit());
                        updateUiDistanceUnit();

                        FieldValidator.updateError(
                                new ValidatedField(distanceUnitView,
                                        getString(R.string.validation_failed_distance_unit)));

                        // Example: with no consumption unit and the fuel unit already set, picking
                        // a distance unit fills consumption from FuelEconomyUnit.fromUnits; if the
                        // fuel unit is still null, nothing is derived until it is picked too.
                        setConsumptionUnit();
                        break;
                    case 5:
                        // Fuel unit takes the same steps as distance unit, so the two can be
                        // picked in either order and the second one triggers the derivation.
                        getObject().setVolumeUnit(selectedObject.asFuelUnit());
                        updateUiFuelUnit();

                        FieldValidator.updateError(
                                new ValidatedField(fuelUnitView,
                                        getString(R.string.validation_failed_fuel_unit)));

                        setConsumptionUnit();
                        break;
                    case 1:
                        // A consumption unit picked here is kept, because setConsumptionUnit fills
                        // only a null one; later distance or fuel changes do not replace it.
                        getObject().setConsumptionUnit(selectedObject.asFuelEconomyUnit());
                        updateUiConsumptionUnit();

                        FieldValidator.updateError(
                                new ValidatedField(consumptionUnitView,
                                        getString(R.string.validation_failed_consumption_unit)));
                        break;
                    case 4:
                        // The default fuel and payment types are not part of validate, so these
                        // two cases only store and redraw.
                        getObject().setDefaultFuelType(selectedObject.asMerchant());
                        updateUiDefaultFuelType();
                        break;
                    case 9:
                        getObject().setDefaultPaymentType(selectedObject.asLocation());
                        updateUiDefaultPaymentType();
                        break;
                }
                break;

            // Back from another screen: reopen the matching selection dialog
            case 0:

                // 0 is Activity.RESULT_CANCELED; any other result code goes on to read the type
                // extra.
                if (resultCode == 0) {
                    return;
                }

                // Type 4 reopens the fuel type picker and 9 the payment type picker, the same
                // numbers the selection cases above use for those fields; any other type does
                // nothing.
                int returnedType = data.getIntExtra("OBJECT_TYPE", -1);

                if (returnedType == 4) {
                    showSelectFuelTypeDialog();
                } else if (returnedType == 9) {
                    showSelectPaymentTypeDialog();
                }
                break;
        }
    }

    private void updateUiYear() {
        Log.d("VehicleFragment", "updateUiYear()");
        // The text comes from getYearText on the vehicle rather than from formatting getYear here.
        yearView.setText(getObject().getYearText());
    }

    private void updateUiDistanceUnit() {

        Log.d("VehicleFragment", "updateUiDistanceUnit()");

        // A null unit clears the view, so no stale label remains after the unit is unset;
        // otherwise DistanceLabels supplies the long label.
        if (getObject().getDistanceUnit() != null) {
            distanceUnitView.setText(DistanceLabels.getInstance(getContext()).getLongLabel(
                    getObject().getDistanceUnit()));
        } else {
            distanceUnitView.setText("");
        }
    }

    private void updateUiFuelUnit() {

        Log.d("VehicleFragment", "updateUiFuelUnit()");

        // Same null handling as the distance unit, with VolumeLabels supplying the label.
        if (getObject().getVolumeUnit() != null) {
            fuelUnitView.setText(VolumeLabels.getInstance(getContext()).getLongLabel(
                    getObject().getVolumeUnit()));
        } else {
            fuelUnitView.setText("");
        }
    }

    private void updateUiConsumptionUnit() {

        Log.d("VehicleFragment", "updateUiConsumptionUnit()");

        // Same null handling again, with ConsumptionLabels supplying the label.
        if (getObject().getConsumptionUnit() != null) {
            consumptionUnitView.setText(ConsumptionLabels.getInstance(getContext()).getLongLabel(
                    getObject().getConsumptionUnit()));
        } else {
            consumptionUnitView.setText("");
        }
    }

    private void updateUiDefaultFuelType() {

        Log.d("VehicleFragment", "updateUiDefaultFuelType()");

        // Shows the selected object's name, or empty text when none is set.
        if (getObject().getDefaultFuelType() != null) {
            defaultFuelTypeView.setText(getObject().getDefaultFuelType().getName());
        } else {
            defaultFuelTypeView.setText("");
        }
    }

    private void updateUiDefaultPaymentType() {

        Log.d("VehicleFragment", "updateUiDefaultPaymentType()");

        if (getObject().getDefaultPaymentType() != null) {
            // Same pattern as the default fuel type, using the payment type's name.
            defaultPaymentTypeView.setText(getObject().getDefaultPaymentType().getName());
        } else {
            defaultPaymentTypeView.setText("");
        }
    }

    /**
     * Fills the consumption unit only while it is null and both distance and fuel units are known,
     * so a value the user picked is never overwritten.
     */
    private void setConsumptionUnit() {

        Log.d("VehicleFragment", "setConsumptionUnit()");

        if (getObject().getConsumptionUnit() == null) {
            if (getObject().getDistanceUnit() != null && getObject().getVolumeUnit() != null) {

                FuelEconomyUnit consumptionUnit = FuelEconomyUnit.fromUnits(
                        getObject().getDistanceUnit(), getObject().getVolumeUnit());

                // When fromUnits gives null, storing it changes nothing because the unit was
                // already null, and the view and error updates below are skipped.
                getObject().setConsumptionUnit(consumptionUnit);

                if (consumptionUnit != null) {
                    // The view is set directly with the same long label updateUiConsumptionUnit
                    // would use, and then the validation error is refreshed because the field now
                    // has a value.
                    consumptionUnitView.setText(
                            ConsumptionLabels.getInstance(getContext()).getLongLabel(consumptionUnit));

                    FieldValidator.updateError(new ValidatedField(consumptionUnitView,
                            getString(R.string.validation_failed_consumption_unit)));
                }
            }
        }
    }

    /**
     * Shared by the click handler and the onActivityResult return path, so the keyboard is hidden here
     * too.
     */
    private void showSelectFuelTypeDialog() {

        Log.d("VehicleFragment", "showSelectFuelTypeDialog()");

        hideKeyboard(defaultFuelTypeView);

        DialogLauncher.showFuelTypePicker(VehicleFragment.this, getObject().getDefaultFuelType());
    }

    private void showSelectPaymentTypeDialog() {

        Log.d("VehicleFragment", "showSelectPaymentTypeDialog()");

        hideKeyboard(defaultFuelTypeView);

        DialogLauncher.showPaymentTypePicker(VehicleFragment.this,
                getObject().getDefaultPaymentType());
    }
}

/*
 * Lets the user choose the vehicle's distance, volume and consumption units on a wizard page. The
 * vehicle comes from the argument bundle that newInstance writes and onCreate reads, and
 * onCreateView binds three rows and fills them from it. Tapping a row logs a click event and opens
 * a picker seeded with the current unit. The pick returns through onActivityResult, which stores
 * it, redraws that row and refreshes the row's validation error. Picking a distance or volume unit
 * also derives the consumption unit from the pair, so it replaces any consumption unit chosen by
 * hand.
 */
package com.ixvivia.logbook.ui.wizard;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.core.TrackerApplication;
import app.format.ConsumptionLabels;
import app.format.DistanceLabels;
import app.format.VolumeLabels;
import app.model.FuelEconomyUnit;
import app.model.Vehicle;
import app.ui.dialog.DialogLauncher;
import app.ui.dialog.ObjectWrapper;
import app.ui.input.FieldValidator;
import app.ui.input.ValidatedField;

import com.ixvivia.logbook.R;

/**
 * Handles user input for preferred distance, fuel and consumption units
 */
public class WizardUnitsFragment extends Fragment {

    /**
     * Loaded in onCreate. Every row reads from it and every pick writes into it.
     */
    private Vehicle vehicle;
    private View rootView;
    private TextView distanceUnitView;
    private TextView fuelUnitView;
    private TextView consumptionUnitView;

    private void loadVehicle() {
        Bundle bundle = getArguments();
        vehicle = (Vehicle) bundle.getSerializable("com.ixvivia.logbook.OBJECT_KEY");
    }

    private void bindClickListeners() {
        distanceUnitView = rootView.findViewById(R.id.distance_unit);
        distanceUnitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackerApplication.getInstance().sendEvent(
                        TrackerApplication.TrackerId.APP_TRACKER,
                        getString(R.string.ga_category_vehicle),
                        getString(R.string.ga_action_click),
                        getString(R.string.ga_label_wizard_units_select_unit_distance)
                );
                // WizardUnitsFragment.this is needed because inside the anonymous listener a plain
                // this would refer to the listener, not the fragment.
                DialogLauncher.showDistanceUnitPicker(WizardUnitsFragment.this, vehicle.getDistanceUnit());
            }
        });
        fuelUnitView = rootView.findViewById(R.id.fuel_unit);
        fuelUnitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackerApplication.getInstance().sendEvent(
                        TrackerApplication.TrackerId.APP_TRACKER,
                        getString(R.string.ga_category_vehicle),
                        getString(R.string.ga_action_click),
                        getString(R.string.ga_label_wizard_units_select_unit_fuel)
                );
                DialogLauncher.showFuelUnitPicker(WizardUnitsFragment.this, vehicle.getVolumeUnit());
            }
        });
        consumptionUnitView = rootView.findViewById(R.id.consumption_unit);
        consumptionUnitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackerApplication.getInstance().sendEvent(
                        TrackerApplication.TrackerId.APP_TRACKER,
                        getString(R.string.ga_category_vehicle),
                        getString(R.string.ga_action_click),
                        getString(R.string.ga_label_wizard_units_select_unit_consumption)
                );
                DialogLauncher.showConsumptionUnitPicker(WizardUnitsFragment.this, vehicle.getConsumptionUnit());
            }
        });
    }

    public static WizardUnitsFragment newInstance(Vehicle vehicle) {
        WizardUnitsFragment fragment = new WizardUnitsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("com.ixvivia.logbook.OBJECT_KEY", vehicle);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void recalculateConsumption() {
        // Both units are needed. For example, with a distance unit picked but no volume unit,
        // nothing changes and the consumption row keeps its text.
        if (vehicle.getDistanceUnit() == null || vehicle.getVolumeUnit() == null) {
            return;
        }
        FuelEconomyUnit consumption = FuelEconomyUnit.fromUnits(vehicle.getDistanceUnit(), vehicle.getVolumeUnit());
        // The result is stored even when null, but the row text and its error are refreshed only
        // when it is non-null.
        vehicle.setConsumptionUnit(consumption);
        if (consumption != null) {
            consumptionUnitView.setText(ConsumptionLabels.getInstance(getContext()).getLongLabel(consumption));
            FieldValidator.updateError(new ValidatedField(consumptionUnitView, getString(R.string.validation_failed_consumption_unit)));
        }
    }

    /**
     * Fills all three rows and is used once, when the view is created; later picks redraw single
     * rows.
     */
    private void refreshAll() {
        updateDistanceUnit();
        updateFuelUnit();
        updateConsumptionUnit();
    }

    private void updateConsumptionUnit() {
        // A missing unit shows an empty row rather than the layout's starting text.
        if (vehicle.getConsumptionUnit() != null) {
            consumptionUnitView.setText(ConsumptionLabels.getInstance(getContext()).getLongLabel(vehicle.getConsumptionUnit()));
        } else {
            consumptionUnitView.setText("");
        }
    }

    private void updateDistanceUnit() {
        if (vehicle.getDistanceUnit() != null) {
            distanceUnitView.setText(DistanceLabels.getInstance(getContext()).getLongLabel(vehicle.getDistanceUnit()));
        } else {
            distanceUnitView.setText("");
        }
    }

    private void updateFuelUnit() {
        if (vehicle.getVolumeUnit() != null) {
            fuelUnitView.setText(VolumeLabels.getInstance(getContext()).getLongLabel(vehicle.getVolumeUnit()));
        } else {
            fuelUnitView.setText("");
        }
    }

    /*
    * Lifecycle
    */

    @Override
    public void onStart() {
        super.onStart();
        Log.d("WizardPagerUnitsFragmen", "onStart()");
        // Logs a screen view on each start of this page.
        TrackerApplication.getInstance().sendScreen(TrackerApplication.TrackerId.APP_TRACKER, getString(R.string.ga_screen_wizard_units));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 7 is handled here. A result code of -2 or a null intent leaves the
        // vehicle alone, and OBJECT_TYPE 2, 5 or 1 picks the distance, volume or consumption unit.
        // Any other type, including -1 for a missing extra, is ignored.
        switch (requestCode) {
            // a unit was picked in the select dialog
            case 7:
                if (resultCode != -2) {
                    if (data == null) {
                        break;
                    }
                    int objectType = data.getIntExtra("OBJECT_TYPE", -1);
                    ObjectWrapper wrapper = (ObjectWrapper) data.getSerializableExtra("SELECTED_OBJECT");
                    switch (objectType) {
                        case 2:
                            // Trace for a distance pick: store it, relabel the row, refresh its
                            // error, then recompute consumption, which can relabel the consumption
                            // row as well.
                            vehicle.setDistanceUnit(wrapper.asDistanceUnit());
                            updateDistanceUnit();
                            FieldValidator.updateError(new ValidatedField(distanceUnitView, getString(R.string.validation_failed_distance_unit)));
                            recalculateConsumption();
                            break;
                        case 5:
                            // Same steps as for distance, starting from the volume unit.
                            vehicle.setVolumeUnit(wrapper.asFuelUnit());
                            updateFuelUnit();
                            FieldValidator.updateError(new ValidatedField(fuelUnitView, getString(R.string.validation_failed_fuel_unit)));
                            recalculateConsumption();
                            break;
                        case 1:
                            // A hand-picked consumption unit is not recomputed here. It stays
                            // until the next distance or volume pick overwrites it.
                            vehicle.setConsumptionUnit(wrapper.asFuelEconomyUnit());
                            updateConsumptionUnit();
                            FieldValidator.updateError(new ValidatedField(consumptionUnitView, getString(R.string.validation_failed_consumption_unit)));
                            break;
                    }
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The vehicle must be loaded before onCreateView fills the rows.
        loadVehicle();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to
        // container.
        rootView = inflater.inflate(R.layout.fragment_pager_wizard_units, container, false);
        bindClickListeners();
        // Must follow bindClickListeners, which sets the view fields that the update methods write
        // to.
        refreshAll();
        return rootView;
    }
}

/*
 * Edits one LogEntry in a form whose layout depends on the entry type: GAS entries get the fill-up
 * card with cost, volume and total inputs, while other types get a list of service rows, one
 * MaintenanceServiceView per LineItem. The class overrides the ObjectFragment hooks: inflateView
 * supplies the layout, initViews looks up views and attaches listeners, bindFields copies the
 * entry into those views, validate checks the required fields, and updateDatabase saves through
 * the maintenance DAO. bindFields and the listeners use fields that only initViews assigns, so
 * initViews has to run first. Pickers and confirmations open through DialogLauncher, and their
 * answers come back in onActivityResult, keyed by request code, which writes the choice into the
 * entry and refreshes the matching view. currentDetailsView is the shared link between a tapped
 * service row and that later result.
 */
package com.ixvivia.logbook.ui.maintenance;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.ixvivia.logbook.R;

import app.backup.DaoFactory;
import app.core.FormatPreferences;
import app.core.LocaleFormatter;
import app.core.TrackerApplication;
import app.format.EntryFormatter;
import app.format.MeasurementFormatter;
import app.format.VolumeLabels;
import app.model.EntryType;
import app.model.LineItem;
import app.model.LogEntry;
import app.ui.base.ObjectFragment;
import app.ui.dialog.DialogLauncher;
import app.ui.dialog.ObjectWrapper;
import app.ui.input.DecimalTextWatcher;
import app.ui.input.FieldValidator;
import app.ui.input.FocusCursorListener;
import app.ui.input.IntegerTextWatcher;
import app.ui.input.ValidatedField;
import app.ui.service.MaintenanceServiceView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * costTitleView, volumeTitleView, volumeInput, totalCostInput, fuelTypeView and fullTankCheckBox
 * are assigned only in the GAS branch of initViews and stay null for other types. addDetailsButton
 * is assigned only in the other branch.
 */
public class MaintenanceFragment extends ObjectFragment<LogEntry> {

    private static final String TAG = "MaintenanceFragment";

    private CardView fillUpGroupCard;
    private CardView detailsGroupCard;
    private EditText odometerInput;
    private TextView vehicleView;
    private TextView dateView;
    private TextView timeView;
    private TextView volumeTitleView;
    private TextView costTitleView;
    private EditText volumeInput;
    private EditText costInput;
    private EditText totalCostInput;
    private TextView fuelTypeView;
    private TextView paymentTypeView;
    private TextView locationView;
    private EditText notesInput;
    private CheckBox missedFillUpCheckBox;
    private CheckBox fullTankCheckBox;

    private Button addDetailsButton;
    private LinearLayout detailsLayout;

    /**
     * Not a fixed view: updateUiService repoints it to the service text view of whichever row it
     * updated last.
     */
    private TextView serviceView;
    /**
     * Holds the row whose service or delete action was tapped last. onActivityResult reads it for
     * the service picker result and the delete confirmation, so a row action must set it before
     * either dialog opens.
     */
    private MaintenanceServiceView currentDetailsView;

    // the first full tank change is not reported to analytics
    private boolean ignoreFullTankChange;

    /**
     * Builds an empty LineItem tied to the entry and creates a row only when addItem accepts it,
     * so a refused add leaves the item list and the layout in step.
     */
    private void addMaintenanceDetails(boolean odoAsHint) {
        Log.d(TAG, "addMaintenanceDetails()");
        LineItem maintenance = new LineItem(getObject());
        if (getObject().addItem(maintenance)) {
            addMaintenanceDetailsView(maintenance, odoAsHint);
        }
    }

    private void addMaintenanceDetailsView(LineItem maintenance, boolean odoAsHint) {
        Log.d(TAG, "addMaintenanceDetailsView()");
        // When called from addMaintenanceDetails, the new item is already in getItems(). Adding
        // the tenth item therefore gives a size of 10 and disables the button at once.
        setAddDetailsButtonEnabled();

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The odoAsHint flag is passed through to the row view unchanged. getMaintenanceDetails on
        // this view is what the listener, validate and onActivityResult read later.
        MaintenanceServiceView serviceView = new MaintenanceServiceView(getActivity(), maintenance, odoAsHint);
        serviceView.setMaintenanceDetails(maintenance);

        serviceView.setOnClickListener(new MaintenanceServiceView.ServiceActionListener() {
            @Override
            public void onAction(MaintenanceServiceView detailsView, View actionView) {
                // Stores the row before acting, so a later service choice or delete confirmation
                // in onActivityResult is applied to this row and not another one.
                currentDetailsView = detailsView;
                switch (actionView.getId()) {
                    case R.id.service:
                        TrackerApplication.getInstance().sendEvent(
                                TrackerApplication.TrackerId.APP_TRACKER,
                                getString(R.string.ga_category_maintenance),
                                getString(R.string.ga_action_click),
                                getString(R.string.ga_label_maintenance_object_select_service)
                        );
                        showSelectServiceDialog();
                        break;
                    // Only asks for confirmation. The item and its view are removed in
                    // onActivityResult, once the dialog answers, using currentDetailsView.
                    case R.id.delete:
                        DialogLauncher.showDeleteConfirmDialog(MaintenanceFragment.this);
                        break;
                    default:
                        break;
                }
            }
        });

        // Rows are appended in call order, so rows built by loadMaintenanceDetails appear in the
        // same order as getItems().
        detailsLayout.addView(serviceView, layoutParams);

        // Besides filling in the row, this repoints the shared serviceView and costInput fields to
        // the new row.
        updateUiService(serviceView);
    }

    private void loadMaintenanceDetails() {
        Log.d(TAG, "loadMaintenanceDetails()");
        boolean odoAsHint = true;

        // Clears the old rows first, so a repeated bind does not duplicate them.
        detailsLayout.removeAllViews();
        for (LineItem m : getObject().getItems()) {
            addMaintenanceDetailsView(m, odoAsHint);
            // Only the first item gets true. With three items the flags passed are true, false,
            // false.
            odoAsHint = false;
        }
    }

    public static MaintenanceFragment newInstance(LogEntry entry) {
        Log.d(TAG, "newInstance()");
        MaintenanceFragment maintenanceFragment = new MaintenanceFragment();

        Bundle args = new Bundle();
        // The entry is kept in the fragment's arguments Bundle under this key instead of a
        // constructor parameter, so it stays with the arguments when Android recreates the
        // fragment.
        args.putSerializable("com.ixvivia.logbook.OBJECT_KEY", entry);
        maintenanceFragment.setArguments(args);

        return maintenanceFragment;
    }

    private void setAddDetailsButtonEnabled() {
        Log.d(TAG, "setAddDetailsButtonEnabled()");
        // Enabled while fewer than 10 items exist: 9 items leaves it enabled and 10 disables it.
        addDetailsButton.setEnabled(getObject().getItems().size() < 10);
    }

    private void showSelectFuelTypeDialog() {
        Log.d(TAG, "showSelectFuelTypeDialog()");
        // The keyboard is hidden first because the tapped target is a TextView that opens a
        // picker, not a text input. The picker receives the value read from getMerchant().
        hideKeyboard(fuelTypeView);
        DialogLauncher.showFuelTypePicker(this, getObject().getMerchant());
    }

    private void showSelectLocationDialog() {
        Log.d(TAG, "showSelectLocationDialog()");
        hideKeyboard(locationView);
        // The picker receives getPaymentType(), which is also the value updateUiLocation shows in
        // locationView.
        DialogLauncher.showLocationPicker(this, getObject().getPaymentType());
    }

    private void showSelectPaymentTypeDialog() {
        Log.d(TAG, "showSelectPaymentTypeDialog()");
        hideKeyboard(paymentTypeView);
        // The picker receives getLocation(), which is also the value updateUiPaymentType shows in
        // paymentTypeView.
        DialogLauncher.showPaymentTypePicker(this, getObject().getLocation());
    }

    private void showSelectServiceDialog() {
        Log.d(TAG, "showSelectServiceDialog()");
        // Depends on currentDetailsView being set by a row action beforehand. The row's current
        // category is handed to the picker.
        hideKeyboard(currentDetailsView);
        DialogLauncher.showServicePicker(this, currentDetailsView.getMaintenanceDetails().getCategory());
    }

    private void updateFuelUnit() {
        Log.d(TAG, "updateFuelUnit()");
        // Both checks must pass before the titles change. With no vehicle, updateUiVehicle resets
        // the titles. With a vehicle but no unit, the titles keep whatever text they already had.
        if (getObject().getVehicle() != null) {
            if (getObject().getVehicle().getVolumeUnit() != null) {
                // For a short unit label X, the title becomes the cost string followed by " / X".
                String costTitle = getString(R.string.maintenance_cost)
                        + " / " + VolumeLabels.getInstance(getContext()).getShortLabel(getObject().getVehicle().getVolumeUnit());
                costTitleView.setText(costTitle);

                volumeTitleView.setText(VolumeLabels.getInstance(getContext()).getPluralLabel(getObject().getVehicle().getVolumeUnit()));
            }
        }
    }

    private void updateUiFuelType() {
        Log.d(TAG, "updateUiFuelType()");
        if (getObject().getMerchant() != null) {
            fuelTypeView.setText(getObject().getMerchant().getName());
        } else {
            // The empty string clears a name shown earlier once the choice becomes null.
            fuelTypeView.setText("");
        }
    }

    private void updateUiLocation() {
        Log.d(TAG, "updateUiLocation()");
        if (getObject().getPaymentType() != null) {
            locationView.setText(getObject().getPaymentType().getName());
        } else {
            locationView.setText("");
        }
    }

    private void updateUiPaymentType() {
        Log.d(TAG, "updateUiPaymentType()");
        if (getObject().getLocation() != null) {
            paymentTypeView.setText(getObject().getLocation().getName());
        } else {
            paymentTypeView.setText("");
        }
    }

    private void updateUiService(MaintenanceServiceView serviceView) {
        Log.d(TAG, "updateUiService()");
        if (serviceView.getMaintenanceDetails().getCategory() != null) {
            // Both branches repoint the shared serviceView field to this row's service text view
            // and differ only in the text they set.
            this.serviceView = serviceView.findViewById(R.id.service);
            this.serviceView.setText(serviceView.getMaintenanceDetails().getCategory().getName());
        } else {
            this.serviceView = serviceView.findViewById(R.id.service);
            this.serviceView.setText("");
        }

        // costInput is reused for the row's own cost field. After loadMaintenanceDetails it refers
        // to the last row built.
        costInput = serviceView.findViewById(R.id.cost);
        // A zero amount leaves the field untouched, so its hint or existing text shows instead of
        // a formatted 0.
        if (serviceView.getMaintenanceDetails().getAmount() != 0) {
            costInput.setText(MeasurementFormatter.getInstance(getContext())
                    .format(serviceView.getMaintenanceDetails(),true));
        }
    }

    private void updateUiVehicle() {
        Log.d(TAG, "updateUiVehicle()");
        if (getObject().getVehicle() != null) {
            vehicleView.setText(getObject().getVehicle().getName());
            // Unit-based titles exist only for GAS entries, because the title views are looked up
            // only in that branch.
            if (getObject().getType() == EntryType.GAS) {
                updateFuelUnit();
            }
        } else {
            vehicleView.setText("");
            // Falls back to the unit-free titles, so a unit from a previously picked vehicle does
            // not linger after the vehicle is cleared.
            if (getObject().getType() == EntryType.GAS) {
                costTitleView.setText(R.string.maintenance_cost);
                volumeTitleView.setText(R.string.maintenance_volume);
            }
        }
    }

    /**
     * *********************************************************************
     * BASE OBJECT VIEW FRAGMENT
     */

    @Override
    protected String getAnalyticsCategory() {
        Log.d(TAG, "getGoogleAnalyticsCategory()");
        return getString(R.string.ga_category_maintenance);
    }

    @Override
    protected View inflateView(LayoutInflater inflater, ViewGroup container) {
        Log.d(TAG, "inflateView()");
        // attachToRoot is false, so the inflated view is returned without being added to
        // container.
        return inflater.inflate(R.layout.fragment_object_maintenance, container, false);
    }

    @Override
    protected void initViews() {
        Log.d(TAG, "initUi()");
        fillUpGroupCard = getFragmentView().findViewById(R.id.fill_up_group);
        detailsGroupCard = getFragmentView().findViewById(R.id.details_group);
        detailsLayout = getFragmentView().findViewById(R.id.details);

        odometerInput = getFragmentView().findViewById(R.id.odometer);
        odometerInput.addTextChangedListener(new IntegerTextWatcher(odometerInput, getObject()));
        odometerInput.setOnFocusChangeListener(new FocusCursorListener(odometerInput));

        vehicleView = getFragmentView().findViewById(R.id.vehicle);
        vehicleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackerApplication.getInstance().sendEvent(
                        TrackerApplication.TrackerId.APP_TRACKER,
                        getString(R.string.ga_category_maintenance),
                        getString(R.string.ga_action_click),
                        getString(R.string.ga_label_maintenance_object_select_vehicle)
                );
                hideKeyboard(v);
                // The date and time pickers both receive the same getDate() value, and both of
                // their results are written back through setDate in onActivityResult.
                DialogLauncher.showVehiclePicker(MaintenanceFragment.this,getObject().getVehicle());
            }
        });

        dateView = getFragmentView().findViewById(R.id.date);
        dateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackerApplication.getInstance().sendEvent(
                        TrackerApplication.TrackerId.APP_TRACKER,
                        getString(R.string.ga_category_maintenance),
                        getString(R.string.ga_action_click),
                        getString(R.string.ga_label_maintenance_object_select_date)
                );
                hideKeyboard(v);
                DialogLauncher.showDateDialog(MaintenanceFragment.this,getObject().getDate());
            }
        });

        timeView = getFragmentView().findViewById(R.id.time);
        timeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackerApplication.getInstance().sendEvent(
                        TrackerApplication.TrackerId.APP_TRACKER,
                        getString(R.string.ga_category_maintenance),
                        getString(R.string.ga_action_click),
                        getString(R.string.ga_label_maintenance_object_select_time)
                );
                hideKeyboard(v);
                DialogLauncher.showTimeDialog(MaintenanceFragment.this,getObject().getDate());
            }
        });

        paymentTypeView = getFragmentView().findViewById(R.id.payment_type);
        paymentTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackerApplication.getInstance().sendEvent(
                        TrackerApplication.TrackerId.APP_TRACKER,
                        getString(R.string.ga_category_maintenance),
                        getString(R.string.ga_action_click),
                        getString(R.string.ga_label_maintenance_object_select_payment_type)
                );
                showSelectPaymentTypeDialog();
            }
        });

        locationView = getFragmentView().findViewById(R.id.location);
        locationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackerApplication.getInstance().sendEvent(
                        TrackerApplication.TrackerId.APP_TRACKER,
                        getString(R.string.ga_category_maintenance),
                        getString(R.string.ga_action_click),
                        getString(R.string.ga_label_maintenance_object_select_location)
                );
                showSelectLocationDialog();
            }
        });

        notesInput = getFragmentView().findViewById(R.id.notes);
        notesInput.setOnFocusChangeListener(new FocusCursorListener(notesInput));
        notesInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Copies the notes into memo on every edit. The setText call in bindFields
                // therefore passes through here too, writing back the memo it was read from.
                getObject().setMemo(s.toString());
            }
        });

        // Exactly one card shows: the fill-up card for GAS, the details card for every other type.
        if (getObject().getType() == EntryType.GAS) {
            fillUpGroupCard.setVisibility(View.VISIBLE);
            detailsGroupCard.setVisibility(View.GONE);

            costTitleView = getFragmentView().findViewById(R.id.cost_title);
            volumeTitleView = getFragmentView().findViewById(R.id.volume_title);

            costInput = getFragmentView().findViewById(R.id.cost);
            volumeInput = getFragmentView().findViewById(R.id.volume);
            totalCostInput = getFragmentView().findViewById(R.id.total_cost);

            // The cost and volume watchers both get totalCostInput as their second field, and the
            // total watcher gets costInput, which links the three inputs through their watchers.
            // The cost watcher uses the fraction-digit preference for both of its digit arguments.
            costInput.addTextChangedListener(new DecimalTextWatcher(
                    costInput,
                    totalCostInput,
                    getObject(),
                    4,
                    FormatPreferences.getInstance(getContext()).getCostFractionDigits(),
                    FormatPreferences.getInstance(getContext()).getCostFractionDigits()
            ));
            // The hint is zero formatted with the same fraction-digit preference as the watcher,
            // so an empty field shows the expected number format.
            costInput.setHint(LocaleFormatter
                    .getInstance(getContext()).formatCost(0.0, FormatPreferences.getInstance(getContext()).getCostFractionDigits(), FormatPreferences.getInstance(getContext()).getCostFractionDigits()));
            costInput.setOnFocusChangeListener(new FocusCursorListener(costInput));

            volumeInput.addTextChangedListener(new DecimalTextWatcher(
                    volumeInput,
                    totalCostInput,
                    getObject(),
                    3,
                    3,
                    3
            ));
            // The volume hint uses formatCost with the same digit count, 3, that the volume
            // watcher receives.
            volumeInput.setHint(LocaleFormatter
                    .getInstance(getContext()).formatCost(0.0, 3, 3));
            volumeInput.setOnFocusChangeListener(new FocusCursorListener(volumeInput));

            totalCostInput.addTextChangedListener(new DecimalTextWatcher(
                    totalCostInput,
                    costInput,
                    getObject(),
                    7,
                    2,
                    2
            ));
            totalCostInput.setHint(LocaleFormatter
                    .getInstance(getContext()).formatCost(0.0, 2, 2));
            totalCostInput.setOnFocusChangeListener(new FocusCursorListener(totalCostInput));

            fuelTypeView = getFragmentView().findViewById(R.id.fuel_type);
            fuelTypeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TrackerApplication.getInstance().sendEvent(
                            TrackerApplication.TrackerId.APP_TRACKER,
                            getString(R.string.ga_category_maintenance),
                            getString(R.string.ga_action_click),
                            getString(R.string.ga_label_maintenance_object_select_fuel_type)
                    );
                    showSelectFuelTypeDialog();
                }
            });

            missedFillUpCheckBox = getFragmentView().findViewById(R.id.missed_previous_fill_up);
            missedFillUpCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    TrackerApplication.getInstance().sendEvent(
                            TrackerApplication.TrackerId.APP_TRACKER,
                            getString(R.string.ga_category_maintenance),
                            getString(R.string.ga_action_check),
                            getString(R.string.ga_label_maintenance_object_check_missed_fill_up)
                    );
                    hideKeyboard(missedFillUpCheckBox);
                    // Writes the checkbox state straight into the entry. bindFields' setChecked
                    // can also reach this when it changes the state.
                    getObject().setMissedPreviousFillUp(isChecked);
                }
            });

            fullTankCheckBox = getFragmentView().findViewById(R.id.full_tank);
            fullTankCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The first callback only arms the flag and sends nothing. Later changes are
                    // reported. setFullTank below still runs on every change, including the first.
                    if (ignoreFullTankChange) {
                        TrackerApplication.getInstance().sendEvent(
                                TrackerApplication.TrackerId.APP_TRACKER,
                                getString(R.string.ga_category_maintenance),
                                getString(R.string.ga_action_check),
                                getString(R.string.ga_label_maintenance_object_check_full_tank)
                        );
                    } else {
                        ignoreFullTankChange = true;
                    }
                    hideKeyboard(fullTankCheckBox);
                    getObject().setFullTank(isChecked);
                }
            });
        } else {
            // addDetailsButton exists only in this branch. setAddDetailsButtonEnabled is reached
            // only from service-row paths, which are used only for non-GAS entries.
            fillUpGroupCard.setVisibility(View.GONE);
            detailsGroupCard.setVisibility(View.VISIBLE);

            // Looked up here only to hide it; this branch attaches no listener to it.
            missedFillUpCheckBox = getFragmentView().findViewById(R.id.missed_previous_fill_up);
            missedFillUpCheckBox.setVisibility(View.GONE);

            addDetailsButton = getFragmentView().findViewById(R.id.add_details);
            addDetailsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes false, so rows the user adds never take the odoAsHint role that
                    // loadMaintenanceDetails gives only to the first loaded row.
                    addMaintenanceDetails(false);
                }
            });
        }
    }

    @Override
    protected boolean validate() {
        Log.d(TAG, "isFormValidated()");
        List<ValidatedField> fields = new ArrayList<>();
        // Vehicle and odometer are added unconditionally, and the type decides the rest. For a
        // non-GAS entry with 3 rows, the list holds 5 fields.
        fields.add(new ValidatedField(vehicleView, getString(R.string.validation_failed_vehicle)));
        fields.add(new ValidatedField(odometerInput, getString(R.string.validation_failed_odometer)));
        if (getObject().getType() == EntryType.GAS) {
            fields.add(new ValidatedField(volumeInput, getString(R.string.validation_failed_volume)));
        } else {
            int childCount = detailsLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                // The cast holds because addMaintenanceDetailsView is the only place that adds
                // children to detailsLayout, and it adds only MaintenanceServiceView instances.
                MaintenanceServiceView detailsView = (MaintenanceServiceView) detailsLayout.getChildAt(i);
                // Checks each row's service text view, so a row without a chosen service blocks
                // saving.
                fields.add(new ValidatedField(detailsView.findViewById(R.id.service),
                        getString(R.string.validation_failed_service)));
            }
        }

        return FieldValidator.validateAll(fields);
    }

    @Override
    protected long updateDatabase() {
        Log.d(TAG, "updateDatabase()");
        // The totals and notes are recomputed on the entry just before saving, so the saved record
        // reflects the latest edits. save's long result is returned unchanged.
        getObject().updateTotalCost();
        getObject().updateNotes();
        return DaoFactory.getInstance(getContext()).createMaintenanceDao().save(getObject());
    }

    @Override
    protected void bindFields() {
        Log.d(TAG, "updateUi()");
        // A zero odometer leaves the field empty, so the hint set below, taken from the neighbor
        // entry, shows instead.
        if (getObject().getOdometer() != 0) {
            odometerInput.setText(EntryFormatter.getInstance(getContext()).formatOdometer(getObject()));
        }
        LogEntry lastLogEntry = DaoFactory
                .getInstance(
                    getContext()
                )
                .createMaintenanceDao()
                .findNeighbor(getObject(), 3);
        // When findNeighbor returns null, the odometer hint is left as it was.
        if (lastLogEntry != null) {
            String previousOdo = LocaleFormatter.getInstance(getContext())
                    .formatInt(lastLogEntry.getOdometer());
            odometerInput.setHint(previousOdo);
        }

        updateUiVehicle();

        // Date and time are both read from the single getDate() value, through two different
        // formatters.
        dateView.setText(EntryFormatter.getInstance(getContext()).formatAmount(getObject()));
        timeView.setText(EntryFormatter.getInstance(getContext()).formatShortAmount(getObject()));

        updateUiPaymentType();
        updateUiLocation();

        // This setText passes through the notes watcher, which stores the same text back into
        // memo.
        notesInput.setText(getObject().getMemo());

        if (getObject().getType() == EntryType.GAS) {

            // Each of the three values is shown only when non-zero, so a new entry shows the hints
            // and not formatted zeros.
            if (getObject().getUnitPrice() != 0.0) {
                costInput.setText(EntryFormatter.getInstance(getContext()).formatDistanceValue(getObject(),true));
            }
            if (getObject().getQuantity() != 0.0) {
                volumeInput.setText(EntryFormatter.getInstance(getContext()).formatFieldValue(getObject(),true));
            }
            if (getObject().getTotalCost() != 0.0) {
                totalCostInput.setText(EntryFormatter.getInstance(getContext()).formatFuelCount(getObject(), true));
            }

            updateUiFuelType();

            // setChecked calls the listeners from initViews only when the state actually changes,
            // so the first full-tank callback may or may not come from this bind.
            missedFillUpCheckBox.setChecked(getObject().isMissedPreviousFillUp());
            fullTankCheckBox.setChecked(getObject().isFullTank());
        } else {
            // onCreate adds one item to a SERVICE entry that has none, so such entries reach this
            // branch with at least one row.
            if (getObject().getItems().size() != 0) {
                loadMaintenanceDetails();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult()");
        super.onActivityResult(requestCode, resultCode, data);
        // Each request code is handled by its own branch. Each branch returns early when its
        // cancel or negative result arrives, leaving the entry unchanged.
        switch (requestCode) {
            case 0:
                // This branch compares against Activity.RESULT_CANCELED, while the dialog branches
                // below compare against DialogInterface.BUTTON_NEGATIVE.
                if (resultCode == Activity.RESULT_CANCELED) {
                    return;
                }

                int operationType = data.getIntExtra("OBJECT_TYPE", -1);

                // Reopens the picker for the returned type: 9 payment type, 6 location, 4 fuel
                // type, 11 service. An unknown type or the -1 default does nothing.
                switch (operationType) {
                    case 9:
                        showSelectPaymentTypeDialog();
                        break;
                    case 6:
                        showSelectLocationDialog();
                        break;
                    case 4:
                        showSelectFuelTypeDialog();
                        break;
                    case 11:
                        showSelectServiceDialog();
                        break;
                    default:
                        break;
                }
                break;
            case 8:
                if (resultCode == DialogInterface.BUTTON_NEGATIVE) {
                    return;
                }

                Date selectedDate = (Date) data.getSerializableExtra("com.ixvivia.logbook.selectedItemDate");
                // A null extra means no date came back, so the entry keeps its current value.
                if (selectedDate == null) {
                    return;
                }
                // Replaces the whole Date held by the entry and refreshes only the date view. The
                // time branch below does the same with the time view.
                getObject().setDate(selectedDate);
                dateView.setText(EntryFormatter.getInstance(getContext()).formatAmount(getObject()));
                break;
            case 9:
                if (resultCode == DialogInterface.BUTTON_NEGATIVE) {
                    return;
                }

                Date selectedTime = (Date) data.getSerializableExtra("com.ixvivia.logbook.selectedItemTime");
                if (selectedTime == null) {
                    return;
                }
                // The time result also goes through setDate, so it replaces the same single Date
                // that the date branch sets.
                getObject().setDate(selectedTime);
                timeView.setText(EntryFormatter.getInstance(getContext()).formatShortAmount(getObject()));
                break;
            case 7:
                if (resultCode == DialogInterface.BUTTON_NEGATIVE) {
                    return;
                }

                if (data == null) {
                    return;
                }

                int selectedObjectType = data.getIntExtra("OBJECT_TYPE", -1);
                ObjectWrapper selectedObject = (ObjectWrapper) data
                        .getSerializableExtra("SELECTED_OBJECT");

                // Only vehicle and service selections set this, so only those fields re-run their
                // validation error after a pick. The other types have no rule to refresh here.
                ValidatedField validatedField = null;
                switch (selectedObjectType) {
                    case 9:
                        // Type 9 stores the selection with setLocation and refreshes
                        // paymentTypeView, which updateUiPaymentType fills from getLocation().
                        getObject().setLocation(selectedObject.asLocation());
                        updateUiPaymentType();
                        break;
                    case 6:
                        // Type 6 stores the selection with setPaymentType and refreshes
                        // locationView, which updateUiLocation fills from getPaymentType().
                        getObject().setPaymentType(selectedObject.asPaymentType());
                        updateUiLocation();
                        break;
                    case 12:
                        getObject().setVehicle(selectedObject.asVehicle());
                        updateUiVehicle();
                        validatedField = new ValidatedField(vehicleView, getString(R.string.validation_failed_vehicle));
                        break;
                    case 11:
                        // The service choice goes to the item of the row saved in
                        // currentDetailsView, not to the entry directly, and only that row's views
                        // are refreshed.
                        currentDetailsView.getMaintenanceDetails()
                                .setCategory(selectedObject.asStation());
                        updateUiService(currentDetailsView);
                        validatedField = new ValidatedField(currentDetailsView.findViewById(R.id.service),
                                getString(R.string.validation_failed_service));
                        break;
                    case 4:
                        getObject().setMerchant((selectedObject.asMerchant()));
                        updateUiFuelType();
                        break;
                    default:
                        break;
                }
                if (validatedField != null) {
                    FieldValidator.updateError(validatedField);
                }
                break;
            case 2:
                if (resultCode == DialogInterface.BUTTON_NEGATIVE) {
                    return;
                }

                // The row's view is removed only when removeItem succeeds, keeping the layout
                // matched to getItems(). The button is then re-evaluated, so going from 10 items
                // to 9 enables it again.
                if (getObject().removeItem(currentDetailsView.getMaintenanceDetails())) {
                    detailsLayout.removeView(currentDetailsView);
                    setAddDetailsButtonEnabled();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs after the base class has set up the fragment, so getObject is used only after that
     * call.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate()");
        super.onCreate(savedInstanceState);

        // A SERVICE entry with no items starts with one empty line item so the form shows a
        // service row. The added item alone makes isKeyChanged true even though the user has
        // not typed anything.
        if (getObject().getType() == EntryType.SERVICE && getObject().getItems().size() == 0) {
            // The new item is tied to the entry, just like the items created from the add button
            // in addMaintenanceDetails.
            LineItem maintenance = new LineItem(getObject());
            getObject().addItem(maintenance);
        }
    }
}

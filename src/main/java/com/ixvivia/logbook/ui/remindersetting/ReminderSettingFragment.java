/*
 * Edits a Fillup used as a reminder setting. The form holds a vehicle and a service chosen through
 * picker dialogs, month and distance counts typed into text boxes, and three radio buttons that
 * choose which reminders apply. initViews finds the views and attaches listeners, bindFields
 * copies the object into them, and validate checks the fields the current flags require. The text
 * watchers and the radio listener write straight back to the shared object from getObject().
 * Picker results come back through onActivityResult, which stores the chosen station or vehicle
 * and refreshes its title and error. bindFields and the listeners rely on initViews having found
 * the views first.
 */
package com.ixvivia.logbook.ui.remindersetting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixvivia.logbook.R;

import app.core.TrackerApplication;
import app.format.DistanceLabels;
import app.model.Fillup;
import app.ui.base.ObjectFragment;
import app.ui.dialog.DialogLauncher;
import app.ui.dialog.ObjectWrapper;
import app.ui.input.FieldValidator;
import app.ui.input.ValidatedField;

import java.util.ArrayList;
import java.util.List;

/**
 * Edits one reminder setting held in a Fillup. isCheckMonth turns on the month reminder and
 * isCheckDistance the distance reminder; the month count is kept in months and the distance in
 * distance. Both flags may be set at once.
 */
public class ReminderSettingFragment extends ObjectFragment<Fillup> {

    private static final String TAG = "ReminderSettingFragment";

    /**
     * Month count box; its watcher keeps the object's months in step with the text.
     */
    private EditText mMonthRemaining;

    /**
     * Distance count box, kept in step with the object's distance the same way.
     */
    private EditText mDistanceRemaining;

    private TextView mVehicleTitle;

    private TextView mServiceTitle;

    /**
     * Shows the long distance-unit label of the selected vehicle next to the distance box.
     */
    private TextView mDistanceTitle;

    private RadioButton mMonthRadio;

    private RadioButton mDistanceRadio;

    private RadioButton mBothRadio;

    /**
     * Radio button currently shown as checked. bindFields sets it from the flags and each click
     * replaces it, so the click handler can uncheck the previous button by hand.
     */
    private RadioButton mCheckedRadio;

    public ReminderSettingFragment() {
    }

    /**
     * Stores the setting as a Serializable argument under OBJECT_KEY, the same key
     * ReminderSettingListFragment uses for its intent extra.
     */
    public static ReminderSettingFragment newInstance(Fillup settings) {
        Log.d(TAG, "newInstance()");

        ReminderSettingFragment f = new ReminderSettingFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("com.ixvivia.logbook.OBJECT_KEY", settings);
        f.setArguments(bundle);
        return f;
    }

    @Override
    protected String getAnalyticsCategory() {
        Log.d(TAG, "getGoogleAnalyticsCategory()");
        return getString(R.string.ga_category_reminder_setting);
    }

    @Override
    protected View inflateView(LayoutInflater inflater, ViewGroup parent) {
        Log.d(TAG, "inflateView()");

        return inflater.inflate(R.layout.fragment_object_reminder_setting, parent, false);
    }

    /**
     * Vehicle and service titles are always checked. The month and distance boxes are checked only
     * when their flag is on, so with only the month reminder selected an empty distance box does
     * not fail. FieldValidator.validateAll gives the result.
     */
    @Override
    protected boolean validate() {
        Log.d(TAG, "isFormValidated()");

        List<ValidatedField> fields = new ArrayList<ValidatedField>();

        // vehicle field
        ValidatedField vehicle = new ValidatedField(mVehicleTitle, getString(R.string.validation_failed_vehicle));
        fields.add(vehicle);

        // service field
        ValidatedField service = new ValidatedField(mServiceTitle, getString(R.string.validation_failed_service));
        fields.add(service);

        // month field
        if (getObject().isCheckMonth()) {
            ValidatedField month = new ValidatedField(mMonthRemaining, getString(R.string.validation_failed_month));
            fields.add(month);
        }

        // distance field
        if (getObject().isCheckDistance()) {
            ValidatedField distance = new ValidatedField(mDistanceRemaining, getString(R.string.validation_failed_distance));
            fields.add(distance);
        }

        // run validation
        return FieldValidator.validateAll(fields);
    }

    /**
     * Copies the object into the views and picks the radio button that matches its flags.
     */
    @Override
    protected void bindFields() {
        Log.d(TAG, "updateUi()");

        updateUiVehicle();
        updateUiService();

        // next month/distance value
        if (getObject().getMonths() != 0) {
            mMonthRemaining.setText(Integer.toString(getObject().getMonths()));
            // Moves the cursor to the end of the month text so typing adds to the value.
            mMonthRemaining.setSelection(mMonthRemaining.getText().length());
        }

        if (getObject().getDistance() != 0) {
            mDistanceRemaining.setText(Integer.toString(getObject().getDistance()));
        }

        // Runs after the vehicle title so the unit label follows the same vehicle.
        updateUiDistanceTitle();

        // The both-flags case is tested first because either single-flag branch would also match
        // it. With neither flag set no button is checked and mCheckedRadio is not assigned.
        if (getObject().isCheckMonth() && getObject().isCheckDistance()) {
            mBothRadio.setChecked(true);
            mCheckedRadio = mBothRadio;
        } else if (getObject().isCheckMonth()) {
            mMonthRadio.setChecked(true);
            mCheckedRadio = mMonthRadio;
        } else if (getObject().isCheckDistance()) {
            mDistanceRadio.setChecked(true);
            mCheckedRadio = mDistanceRadio;
        }
    }

    private void updateUiVehicle() {
        Log.d(TAG, "updateUiVehicle()");

        // With no vehicle the title is set to empty text.
        mVehicleTitle.setText(
                getObject().getVehicle() != null ? getObject().getVehicle().getName() : ""
        );
    }

    private void updateUiService() {
        Log.d(TAG, "updateUiService()");

        // The service title comes from the station; with none it is set to empty text.
        mServiceTitle.setText(
                getObject().getStation() != null ? getObject().getStation().getName() : ""
        );
    }

    private void updateUiDistanceTitle() {
        Log.d(TAG, "updateUiDistanceTitle()");

        // With no vehicle the previous label stays in place.
        if (getObject().getVehicle() != null) {
            mDistanceTitle.setText(DistanceLabels.getInstance(getContext())
                    .getLongLabel(getObject().getVehicle().getDistanceUnit()));
        }
    }

    @Override
    protected void initViews() {
        Log.d(TAG, "initUi()");

        // vehicle
        mVehicleTitle = (TextView) getFragmentView().findViewById(R.id.vehicle);
        mVehicleTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TrackerApplication.getInstance().sendEvent(
                        TrackerApplication.TrackerId.APP_TRACKER,
                        getString(R.string.ga_category_reminder_setting),
                        getString(R.string.ga_action_click),
                        getString(R.string.ga_label_reminder_setting_object_select_vehicle));

                // Hides the keyboard before opening the vehicle picker. The choice comes back
                // through onActivityResult.
                hideKeyboard(view);
                DialogLauncher.showVehiclePicker(ReminderSettingFragment.this, getObject().getVehicle());
            }
        });

        // service
        mServiceTitle = (TextView) getFragmentView().findViewById(R.id.service);
        mServiceTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TrackerApplication.getInstance().sendEvent(
                        TrackerApplication.TrackerId.APP_TRACKER,
                        getString(R.string.ga_category_reminder_setting),
                        getString(R.string.ga_action_click),
                        getString(R.string.ga_label_reminder_setting_object_select_service));

                // Sends the analytics event first, then opens the picker through the shared
                // helper, which also hides the keyboard.
                showSelectServiceDialog();
            }
        });

        mMonthRemaining = (EditText) getFragmentView().findViewById(R.id.month);
        mMonthRemaining.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text stores 0, which bindFields treats as unset. Other text is parsed as
                // an int, so typing "12" sets 12 months.
                if (s.toString().length() != 0) {
                    getObject().setMonths(Integer.parseInt(s.toString()));
                } else {
                    getObject().setMonths(0);
                }
            }
        });

        mDistanceRemaining = (EditText) getFragmentView().findViewById(R.id.distance);
        mDistanceRemaining.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rule as the month box: "" stores 0 and "500" stores 500.
                if (s.toString().length() != 0) {
                    getObject().setDistance(Integer.parseInt(s.toString()));
                } else {
                    getObject().setDistance(0);
                }
            }
        });

        mDistanceTitle = (TextView) getFragmentView().findViewById(R.id.distance_unit);

        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The buttons are toggled by hand. The previous button is unchecked and the
                // clicked one becomes mCheckedRadio before the flags change.
                mCheckedRadio.setChecked(false);
                mCheckedRadio = (RadioButton) v;
                mCheckedRadio.setChecked(true);

                // Each button sets both flags together. For example, clicking check_distance sets
                // month to false and distance to true.
                switch (v.getId()) {
                    case R.id.check_month:
                        getObject().setCheckMonth(true);
                        getObject().setCheckDistance(false);
                        break;
                    case R.id.check_distance:
                        getObject().setCheckMonth(false);
                        getObject().setCheckDistance(true);
                        break;
                    case R.id.check_both:
                        getObject().setCheckMonth(true);
                        getObject().setCheckDistance(true);
                        break;
                }
            }
        };

        mMonthRadio = (RadioButton) getFragmentView().findViewById(R.id.check_month);
        mDistanceRadio = (RadioButton) getFragmentView().findViewById(R.id.check_distance);
        mBothRadio = (RadioButton) getFragmentView().findViewById(R.id.check_both);

        // One listener serves all three buttons and tells them apart by view id.
        mMonthRadio.setOnClickListener(listener);
        mDistanceRadio.setOnClickListener(listener);
        mBothRadio.setOnClickListener(listener);
    }

    private void showSelectServiceDialog() {
        Log.d(TAG, "showSelectServiceDialog()");

        // Hides the keyboard before the service picker opens. Both the service title click and the
        // request-0 result in onActivityResult come through here.
        hideKeyboard(mServiceTitle);
        DialogLauncher.showServicePicker(this, getObject().getStation());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult()");

        super.onActivityResult(requestCode, resultCode, data);

        // Request code 7 carries a picked object. A result code of -2 or a null intent returns
        // without changing the setting.
        switch (requestCode) {
            case 7:
                if (resultCode == -2) {
                    return;
                }
                if (data == null) {
                    return;
                }

                // object type 11: service, 12: vehicle
                switch (data.getIntExtra("OBJECT_TYPE", -1)) {
                    case 11:
                        getObject().setStation(((ObjectWrapper) data
                                .getSerializableExtra("SELECTED_OBJECT"))
                                .asStation());
                        // The title is refreshed first, then updateError re-evaluates the field so
                        // a stale error can clear.
                        updateUiService();
                        FieldValidator.updateError(new ValidatedField(mServiceTitle,
                                getString(R.string.validation_failed_service)));
                        break;
                    case 12:
                        getObject().setVehicle(((ObjectWrapper) data
                                .getSerializableExtra("SELECTED_OBJECT"))
                                .asVehicle());
                        updateUiVehicle();
                        // A new vehicle can have a different distance unit, so the unit label is
                        // refreshed too.
                        updateUiDistanceTitle();
                        FieldValidator.updateError(new ValidatedField(mVehicleTitle,
                                getString(R.string.validation_failed_vehicle)));
                        break;
                }
                break;
            // For request code 0, any result other than cancelled with object type 11 reopens the
            // service picker.
            case 0:
                if (resultCode == Activity.RESULT_CANCELED) {
                    return;
                } else {
                    if (data.getIntExtra("OBJECT_TYPE", -1) == 11) {
                        showSelectServiceDialog();
                    }
                }
                break;
        }
    }
}

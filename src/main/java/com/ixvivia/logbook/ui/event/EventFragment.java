/*
 * Shows one Reminder read-only. newInstance stores the reminder in the arguments under the object
 * key. inflateView supplies the layout, and initViews looks up four text views. bindFields fills
 * those views from the current object, so initViews must have run first or the fields are still
 * null.
 */
package com.ixvivia.logbook.ui.event;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvivia.logbook.R;

import app.core.LocaleFormatter;
import app.model.Reminder;
import app.ui.base.ObjectFragment;

public class EventFragment extends ObjectFragment<Reminder> {
    private TextView vehicleView;
    private TextView serviceView;
    private TextView dateView;
    private TextView odometerView;

    public static EventFragment newInstance(Reminder reminder) {
        Log.d("EventPagerFragment", "newInstance()");

        EventFragment fragment = new EventFragment();
        Bundle args = new Bundle();
        // The same key string is used as the intent extra name when EventListFragment opens
        // EventActivity.
        args.putSerializable("com.ixvivia.logbook.OBJECT_KEY", reminder);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected String getAnalyticsCategory() {
        Log.d("EventPagerFragment", "getGoogleAnalyticsCategory()");

        return getString(R.string.ga_category_event);
    }

    @Override
    protected Boolean showActionBar() {
        return false;
    }

    @Override
    protected View inflateView(LayoutInflater inflater, ViewGroup container) {
        Log.d("EventPagerFragment", "inflateView()");

        return inflater.inflate(R.layout.fragment_pager_event, container, false);
    }

    @Override
    protected void initViews() {
        Log.d("EventPagerFragment", "initUi()");

        vehicleView = (TextView) getFragmentView().findViewById(R.id.vehicle);
        serviceView = (TextView) getFragmentView().findViewById(R.id.service);
        dateView = (TextView) getFragmentView().findViewById(R.id.date);
        odometerView = (TextView) getFragmentView().findViewById(R.id.odometer);
    }

    @Override
    protected boolean validate() {
        // Nothing on this screen is edited, so this check passes unconditionally.
        return true;
    }

    @Override
    protected void bindFields() {
        Log.d("EventPagerFragment", "updateUi()");

        vehicleView.setText(getObject().getVehicle().getName());
        serviceView.setText(getObject().getCategory().getName());
        // A null date shows as empty text; otherwise the locale formatter formats it for the
        // current activity.
        dateView.setText(getObject().getDate() == null
                ? null
                : LocaleFormatter.getInstance(getActivity())
                    .formatDate(getObject().getDate(), false));
        // An odometer value of 0 is treated as "no reading" and shows as empty, so a real reading
        // of 0 cannot be displayed.
        odometerView.setText(getObject().getOdometer() == 0
                ? null
                : LocaleFormatter.getInstance(getActivity())
                    .formatInt(getObject().getOdometer()));
    }
}

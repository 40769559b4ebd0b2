/*
 * Lists reminder settings for one vehicle selection and opens ReminderSettingActivity to edit or
 * add one. The vehicle comes from the arguments in onCreate and is replaced in onItemSelected,
 * which restarts loader 0. onCreateLoader builds a ReminderSettingLoader for mSelectedVehicle, and
 * onLoadFinished wraps the cursor it returns in a ReminderSettingAdapter. Opening an item runs the
 * DAO query for the same vehicle again and reads the row at the clicked position. That works only
 * if the query returns rows in the same order as the loader.
 */
package com.ixvivia.logbook.ui.remindersetting;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.loader.content.Loader;

import com.ixvivia.logbook.R;

import app.core.TrackerApplication;
import app.backup.DaoFactory;
import app.cache.reminder.ReminderSettingAdapter;
import app.cache.reminder.ReminderSettingCursor;
import app.cache.reminder.ReminderSettingLoader;
import app.label.ResolvedTextSource;
import app.label.TextSource;
import app.model.Fillup;
import app.model.Vehicle;
import app.ui.base.AbstractListFragment;
import app.ui.base.ItemSelectionListener;

public class ReminderSettingListFragment extends AbstractListFragment
        implements ItemSelectionListener {

    private static final String TAG = "ReminderSettingListFrag";

    private static final String VEHICLE_KEY = "vehicle";

    /**
     * Current vehicle filter, shared by the loader, the adapter, the open handler and the add
     * handler.
     */
    private Vehicle mSelectedVehicle;

    public ReminderSettingListFragment() {
    }

    public static ReminderSettingListFragment newInstance(Vehicle vehicle) {
        ReminderSettingListFragment fragment = new ReminderSettingListFragment();
        Bundle args = new Bundle();
        args.putSerializable(VEHICLE_KEY, vehicle);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Fetches the setting by id from one DAO and pairs it with another DAO from the factory as a
     * TextSource for the base list.
     */
    @Override
    protected TextSource getItem(long id) {
        return new ResolvedTextSource(
                DaoFactory.getInstance(getContext()).createReminderSettingDao(),
                DaoFactory.getInstance(getContext()).createReminderSettingDao().getById(id));
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart()");
        TrackerApplication.getInstance().sendScreen(TrackerApplication.TrackerId.APP_TRACKER,
                getString(R.string.ga_screen_reminder_setting_list));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here, before any loader callback needs it.
        mSelectedVehicle = (Vehicle) getArguments().getSerializable(VEHICLE_KEY);
    }

    @Override
    public void onItemSelected(Vehicle item) {
        mSelectedVehicle = item;
        // The loader is restarted so the list is queried again with the new vehicle.
        reloadData();
    }

    @Override
    protected void onItemOpened(int position) {
        TrackerApplication.getInstance().sendEvent(
                TrackerApplication.TrackerId.APP_TRACKER,
                getString(R.string.ga_category_reminder_setting),
                getString(R.string.ga_action_click),
                getString(R.string.ga_category_reminder_setting) + " - " + getString(R.string.ga_label_list_open));

        // Reads through a fresh cursor rather than the adapter's, moved to the clicked position.
        // It is closed as soon as the item has been copied into the intent extra.
        ReminderSettingCursor cursor = DaoFactory.getInstance(getContext()).createReminderSettingDao().findByVehicle(mSelectedVehicle);
        cursor.moveToPosition(position);
        Intent i = new Intent(getActivity(), ReminderSettingActivity.class);
        i.putExtra("com.ixvivia.logbook.OBJECT_KEY", cursor.readItem());
        cursor.close();

        startActivityForResult(i, 3);
    }

    @Override
    protected void onAddClicked() {
        TrackerApplication.getInstance().sendEvent(
                TrackerApplication.TrackerId.APP_TRACKER,
                getString(R.string.ga_category_reminder_setting),
                getString(R.string.ga_action_click),
                getString(R.string.ga_category_reminder_setting) + " - " + getString(R.string.ga_label_list_add_fab));

        Intent i = new Intent(getActivity(), ReminderSettingActivity.class);

        Fillup settings = new Fillup();
        // Per the existing comment, an id of -1 means no single vehicle is selected. The new
        // setting then starts without a vehicle, and the editor's validation requires one to be
        // picked.
        if (mSelectedVehicle.getId() != -1) {
            // Fill vehicle id if vehicle is selected
            settings.setVehicle(mSelectedVehicle);
        }
        i.putExtra("com.ixvivia.logbook.OBJECT_KEY", settings);
        startActivityForResult(i, 4);
    }

    @Override
    protected void reloadData() {
        getLoaderManager().restartLoader(0, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Hides the empty view while loading so it does not show before results arrive.
        getListView().getEmptyView().setVisibility(View.GONE);
        return new ReminderSettingLoader(getActivity(), mSelectedVehicle);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        ReminderSettingCursor cursor = (ReminderSettingCursor) data;
        ReminderSettingAdapter adapter = new ReminderSettingAdapter(getActivity(),
                R.layout.list_item_reminder_setting, cursor, mSelectedVehicle.getId() == -1);
        setListAdapter(adapter);
        // Called after the new adapter is set, so the saved list state applies to the new rows.
        restoreListState();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter so the list stops using the cursor the loader is releasing.
        setListAdapter(null);
    }

    @Override
    protected void onEmptyList() {
        // initLoader reuses loader 0 if it already exists, whereas reloadData's restartLoader
        // discards it and queries again.
        getLoaderManager().initLoader(0, null, this);
    }
}

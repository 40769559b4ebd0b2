/*
 * Lists events for one vehicle through a cursor loader and opens a tapped event in EventActivity.
 * The vehicle comes from the arguments in onCreate. onItemSelected replaces it when the spinner
 * changes and then restarts loader 0. onCreateLoader builds an EventCursorLoader for the current
 * vehicle, and onLoadFinished wraps the result in a new adapter and restores the list state.
 * Adding and choice modes do nothing here.
 */
package com.ixvivia.logbook.ui.event;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.loader.content.Loader;

import com.ixvivia.logbook.R;

import app.core.TrackerApplication;
import app.backup.DaoFactory;
import app.event.view.EventCursor;
import app.event.view.EventCursorLoader;
import app.event.view.EventListAdapter;
import app.label.TextSource;
import app.model.Reminder;
import app.model.Vehicle;
import app.ui.base.AbstractListFragment;
import app.ui.base.ItemSelectionListener;

import com.github.clans.fab.FloatingActionButton;

public class EventListFragment extends AbstractListFragment implements ItemSelectionListener {
    /**
     * Must be set before any loader is created, since onCreateLoader, onLoadFinished and
     * onItemOpened all read it.
     */
    private Vehicle vehicle;

    public static EventListFragment newInstance(Vehicle vehicle) {
        EventListFragment fragment = new EventListFragment();
        Bundle args = new Bundle();
        args.putSerializable("vehicle", vehicle);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        vehicle = (Vehicle) getArguments().getSerializable("vehicle");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d("EventListFragment", "onStart()");

        TrackerApplication.getInstance().sendScreen(TrackerApplication.TrackerId.APP_TRACKER,
                getString(R.string.ga_screen_event_list));
    }

    @Override
    protected TextSource getItem(long id) {
        // Returns null for every id.
        return null;
    }

    @Override
    protected void setChoiceMode() {
        // nothing to do here
    }

    @Override
    protected void initFab(View view) {
        FloatingActionButton fab = view.findViewById(R.id.fab);
        // The add button is hidden, which matches onAddClicked doing nothing.
        fab.hide(true);
    }

    @Override
    protected void onAddClicked() {
        // nothing to do here
    }

    @Override
    protected void onItemOpened(int position) {
        TrackerApplication.getInstance().sendEvent(TrackerApplication.TrackerId.APP_TRACKER,
                getString(R.string.ga_category_event),
                getString(R.string.ga_action_click),
                getString(R.string.ga_category_event) + " - " + getString(R.string.ga_label_list_open));

        // Runs a fresh query instead of reading the adapter's cursor, so position points to the
        // right row only while this query returns the same rows in the same order as the list
        // shows.
        EventCursor cursor = DaoFactory.getInstance(getActivity())
                .createEventDao()
                .queryByVehicle(vehicle);
        cursor.moveToPosition(position);
        Reminder reminder = cursor.readItem();
        // Closed right after reading, because only this single Reminder is needed.
        cursor.close();

        Intent i = new Intent(getContext(), EventActivity.class);
        i.putExtra("com.ixvivia.logbook.OBJECT_KEY", reminder);
        startActivityForResult(i, 5);
    }

    @Override
    protected void updateEmptyMessage() {
        String message = getString(R.string.empty_no_upcoming_events) + " " +
                getString(R.string.empty_for_selected_vehicle);

        getEmptyMessage().setText(message);
    }

    @Override
    protected void onEmptyList() {
        // initLoader reuses an existing loader 0 and its data if there is one, while reloadData
        // uses restartLoader to discard it and query again.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    protected void reloadData() {
        getLoaderManager().restartLoader(0, null, this);
    }

    @Override
    public void onItemSelected(Vehicle vehicle) {
        // Stored before reloading so that onCreateLoader queries the newly chosen vehicle.
        this.vehicle = vehicle;
        reloadData();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The empty view is hidden while loading so that the empty message does not show before
        // the results arrive.
        getListView().getEmptyView().setVisibility(View.GONE);
        return new EventCursorLoader(getContext(), vehicle);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // The last adapter argument is true only when the current vehicle's id equals -1L.
        setListAdapter(new EventListAdapter(getContext(), R.layout.list_item_event,
                (EventCursor) data, (vehicle.getId() == -1L)));
        restoreListState();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Dropping the adapter releases its hold on the cursor the loader is resetting.
        setListAdapter(null);
    }
}

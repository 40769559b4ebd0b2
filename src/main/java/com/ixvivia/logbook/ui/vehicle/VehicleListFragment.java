/*
 * Lists stored vehicles through a cursor loader with id 0 and opens the edit screen for a new or
 * tapped vehicle. onEmptyList starts the loader and reloadData restarts it. onCreateLoader hides
 * the empty view while loading, and onLoadFinished wraps the cursor in a VehicleAdapter and then
 * restores the list state. Opening a vehicle reads it from a separate DAO cursor at the tapped
 * position and passes it to VehicleActivity as an intent extra.
 */
package com.ixvivia.logbook.ui.vehicle;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.loader.content.Loader;

import com.ixvivia.logbook.R;

import app.core.TrackerApplication;
import app.backup.DaoFactory;
import app.label.ResolvedTextSource;
import app.label.TextSource;
import app.cache.vehicle.VehicleDao;
import app.vehicle.list.VehicleAdapter;
import app.vehicle.list.VehicleCursor;
import app.vehicle.list.VehicleListLoader;
import app.model.Vehicle;
import app.ui.base.AbstractListFragment;

public class VehicleListFragment extends AbstractListFragment {

    public static VehicleListFragment newInstance() {

        VehicleListFragment fragment = new VehicleListFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();

        Log.d("VehicleListFragment", "onStart()");

        TrackerApplication.getInstance().sendScreen(TrackerApplication.TrackerId.APP_TRACKER,
                getString(R.string.ga_screen_vehicle_list));
    }

    @Override
    protected TextSource getItem(long vehicleId) {
        VehicleDao dao = DaoFactory.getInstance(getContext()).createVehicleDao();
        // Looks the vehicle up by id and pairs it with the DAO in a ResolvedTextSource for the
        // base list.
        return new ResolvedTextSource(dao, dao.findVehicle(vehicleId));
    }

    @Override
    protected void onEmptyList() {
        // initLoader reuses loader 0 if it already exists and so does not force a reload;
        // reloadData restarts it for that.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    protected void reloadData() {
        getLoaderManager().restartLoader(0, null, this);
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        // The empty view is hidden while the new loader runs.
        getListView().getEmptyView().setVisibility(View.GONE);
        return new VehicleListLoader(getActivity());
    }

    @Override
    protected void onAddClicked() {

        TrackerApplication.getInstance().sendEvent(TrackerApplication.TrackerId.APP_TRACKER,
                getString(R.string.ga_category_vehicle),
                getString(R.string.ga_action_click),
                getString(R.string.ga_category_vehicle) + " - " +
                        getString(R.string.ga_label_list_add_fab));

        final Intent intent = new Intent(getActivity(), VehicleActivity.class);
        // A new Vehicle(true) is sent under the shared object key; request code 4 marks adding,
        // while opening an existing vehicle uses 3.
        intent.putExtra("com.ixvivia.logbook.OBJECT_KEY", new Vehicle(true));
        startActivityForResult(intent, 4);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        setListAdapter(null);
    }

    @Override
    protected void onItemOpened(int position) {

        TrackerApplication.getInstance().sendEvent(TrackerApplication.TrackerId.APP_TRACKER,
                getString(R.string.ga_category_vehicle),
                getString(R.string.ga_action_click),
                getString(R.string.ga_category_vehicle) + " - " +
                        getString(R.string.ga_label_list_open));

        // This fresh DAO cursor is separate from the adapter's, so the tapped position must match
        // the same row order in both.
        VehicleCursor cursor = DaoFactory.getInstance(
                getContext()).createVehicleDao().getCursor();
        cursor.moveToPosition(position);

        final Intent intent = new Intent(getActivity(), VehicleActivity.class);
        intent.putExtra("com.ixvivia.logbook.OBJECT_KEY", cursor.readItem());
        // readItem has already built the vehicle, so the cursor is closed before the activity
        // starts.
        cursor.close();
        startActivityForResult(intent, 3);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // The cast requires VehicleListLoader to deliver a VehicleCursor; restoreListState runs
        // only after the new adapter is set.
        VehicleAdapter adapter = new VehicleAdapter(
                getActivity(), R.layout.list_item_vehicle, (VehicleCursor) data);
        setListAdapter(adapter);

        restoreListState();
    }
}

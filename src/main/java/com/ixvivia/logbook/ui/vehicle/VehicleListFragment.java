package com.ixvivia.logbook.ui.vehicle;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;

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

/**
 * Lists stored vehicles through VehicleListLoader and opens VehicleActivity to add or edit one.
 */
public class VehicleListFragment extends AbstractListFragment {

    public static VehicleListFragment newInstance() {

        VehicleListFragment fragment = new VehicleListFragment();

        Bundle args = new Bundle();
        fragment.A1(args);
        return fragment;
    }

    @Override
    public void S0() {
        super.S0();

        Log.d("VehicleListFragment", "onStart()");

        TrackerApplication.getInstance().sendScreen(TrackerApplication.TrackerName.APP_TRACKER,
                Y(R.string.ga_screen_vehicle_list));
    }

    @Override
    protected TextSource getItem(long vehicleId) {
        VehicleDao dao = DaoFactory.getInstance(E()).getVehicleDao();
        return new ResolvedTextSource(dao, dao.findVehicle(vehicleId));
    }

    /**
     * onEmptyList and reloadData must pass the same id, 0.
     */
    @Override
    protected void onEmptyList() {
        M().d(0, null, this);
    }

    @Override
    protected void reloadData() {
        M().f(0, null, this);
    }

    /**
     * Hides the empty view before the new loader starts, so it does not show while rows are
     * loading.
     */
    @NonNull
    @Override
    public b.k.b.c_2<Cursor> k(int id, Bundle bundle) {
        Q1().getEmptyView().setVisibility(View.GONE);
        return new VehicleListLoader(x());
    }

    @Override
    protected void onAddClicked() {

        TrackerApplication.getInstance().sendEvent(TrackerApplication.TrackerName.APP_TRACKER,
                Y(R.string.ga_category_vehicle),
                Y(R.string.ga_action_click),
                Y(R.string.ga_category_vehicle) + " - " +
                        Y(R.string.ga_label_list_add_fab));

        // A new vehicle goes in under the key VehicleFragment.newInstance also uses; request code
        // 4 marks an add, 3 an open.
        final Intent intent = new Intent(x(), VehicleActivity.class);
        intent.putExtra("com.ixvivia.logbook.OBJECT_KEY", new Vehicle(true));
        M1(intent, 4);
    }

    /**
     * The adapter is dropped so the list no longer holds the cursor being reset.
     */
    @Override
    public void q(b.k.b.c_2<Cursor> loader) {
        S1(null);
    }

    @Override
    protected void onItemOpened(int position) {

        TrackerApplication.getInstance().sendEvent(TrackerApplication.TrackerName.APP_TRACKER,
                Y(R.string.ga_category_vehicle),
                Y(R.string.ga_action_click),
                Y(R.string.ga_category_vehicle) + " - " +
                        Y(R.string.ga_label_list_open));

        // A fresh cursor from the DAO is positioned by list position, so its row order must match
        // the loader's or another vehicle opens.
        VehicleCursor cursor = DaoFactory.getInstance(
                E()).getVehicleDao().getCursor();
        cursor.moveToPosition(position);

        final Intent intent = new Intent(x(), VehicleActivity.class);
        intent.putExtra("com.ixvivia.logbook.OBJECT_KEY", cursor.readItem());
        M1(intent, 3);
    }

    @Override
    public void g(b.k.b.c_2<Cursor> loader, Cursor data) {
        VehicleAdapter adapter = new VehicleAdapter(
                x(), R.layout.list_item_vehicle, (VehicleCursor) data);
        // The adapter is set before restoreListState so the saved list state applies to the new
        // rows.
        S1(adapter);

        restoreListState();
    }
}

/*
 * Lists Merchant records through a cursor loader and opens FuelTypeActivity to add or edit one.
 * onEmptyList starts the loader with id 0 and reloadData restarts it. Its callbacks build a
 * FuelTypeQuery, wrap the finished cursor in a FuelTypeLoader adapter, and drop the adapter on
 * reset. Adding and opening both send an analytics click event, put a Merchant under the object
 * key, and start the editor with request code 4 or 3.
 */
package com.ixvivia.logbook.ui.fueltype;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.loader.content.Loader;

import app.core.TrackerApplication;
import app.backup.DaoFactory;
import app.db.fueltype.cursor.FuelTypeCursor;
import app.db.fueltype.cursor.FuelTypeLoader;
import app.db.fueltype.cursor.FuelTypeQuery;
import app.label.ResolvedTextSource;
import app.label.TextSource;
import app.model.Merchant;
import app.ui.base.AbstractListFragment;

import com.ixvivia.logbook.R;

public class FuelTypeListFragment extends AbstractListFragment {

    public static FuelTypeListFragment newInstance() {
        FuelTypeListFragment fragment = new FuelTypeListFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected TextSource getItem(long id) {
        // Asks the factory for a DAO twice: one instance goes to ResolvedTextSource and the other
        // looks up the record by id.
        return new ResolvedTextSource(DaoFactory.getInstance(getContext()).createFuelTypeDao(), DaoFactory.getInstance(getContext()).createFuelTypeDao().findById(id));
    }

    @Override
    protected void onEmptyList() {
        // initLoader reuses a loader that already has id 0 and keeps its data, so reloadData is
        // the path that forces a new query.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    protected void reloadData() {
        // restartLoader discards any existing loader with id 0 and builds a new one through
        // onCreateLoader.
        getLoaderManager().restartLoader(0, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        // Hides the empty view so it is not shown while the query runs.
        getListView().getEmptyView().setVisibility(View.GONE);

        return new FuelTypeQuery(getActivity());
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // The cast holds while onCreateLoader makes a FuelTypeQuery; restoreListState runs after the
        // new adapter is in place.
        setListAdapter(new FuelTypeLoader(getActivity(), R.layout.list_item_common, (FuelTypeCursor) data));
        restoreListState();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Clears the adapter so the list stops using the cursor the loader is releasing.
        setListAdapter(null);
    }

    @Override
    protected void onAddClicked() {
        TrackerApplication.getInstance().sendEvent(TrackerApplication.TrackerId.APP_TRACKER, getString(R.string.ga_category_fuel_type),
                getString(R.string.ga_action_click),
                getString(R.string.ga_category_fuel_type) + " - " + getString(R.string.ga_label_list_add_fab)
        );

        Intent intent = new Intent(getActivity(), FuelTypeActivity.class);
        // A blank Merchant, under the same key that FuelTypeFragment.newInstance uses for its
        // arguments.
        intent.putExtra("com.ixvivia.logbook.OBJECT_KEY", new Merchant());
        // request code for a new entry
        startActivityForResult(intent, 4);
    }

    @Override
    protected void onItemOpened(int position) {
        TrackerApplication.getInstance().sendEvent(TrackerApplication.TrackerId.APP_TRACKER, getString(R.string.ga_category_fuel_type),
                getString(R.string.ga_action_click),
                getString(R.string.ga_category_fuel_type) + " - " + getString(R.string.ga_label_list_open)
        );

        // Opens its own cursor from the DAO rather than using the adapter's, so position picks the
        // tapped row only while both cursors share one row order.
        FuelTypeCursor cursor = DaoFactory.getInstance(getContext()).createFuelTypeDao().getCursor();
        cursor.moveToPosition(position);

        Intent intent = new Intent(getActivity(), FuelTypeActivity.class);
        // readItem reads the current row into an object before the cursor is closed on the next
        // line.
        intent.putExtra("com.ixvivia.logbook.OBJECT_KEY", cursor.readItem());
        cursor.close();
        // request code for an existing entry
        startActivityForResult(intent, 3);
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d("FuelTypeListFragment", "onStart()");
        // Reports the screen view each time the fragment starts, including when it returns from
        // the editor.
        TrackerApplication.getInstance().sendScreen(TrackerApplication.TrackerId.APP_TRACKER, getString(R.string.ga_screen_fuel_type_list));
    }
}

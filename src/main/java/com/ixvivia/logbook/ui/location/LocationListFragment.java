/*
 * Lists PaymentType records through a cursor loader and opens LocationActivity to add or edit one.
 * onEmptyList starts the loader with id 0 and reloadData restarts it. Its callbacks build a
 * LocationQuery, wrap the finished cursor in a LocationLoader adapter, and drop the adapter on
 * reset. Adding and opening both send an analytics click event, put a PaymentType under the object
 * key, and start the editor with request code 4 or 3.
 */
package com.ixvivia.logbook.ui.location;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.loader.content.Loader;

import app.core.TrackerApplication;
import app.backup.DaoFactory;
import app.label.ResolvedTextSource;
import app.label.TextSource;
import app.db.location.cursor.LocationCursor;
import app.db.location.cursor.LocationLoader;
import app.db.location.cursor.LocationQuery;
import app.model.PaymentType;
import app.ui.base.AbstractListFragment;

import com.ixvivia.logbook.R;

public class LocationListFragment extends AbstractListFragment {

    public static LocationListFragment newInstance() {
        LocationListFragment fragment = new LocationListFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected TextSource getItem(long id) {
        // Requests a DAO from the factory twice: one instance goes to ResolvedTextSource and the
        // other finds the record by id.
        return new ResolvedTextSource(DaoFactory.getInstance(getContext()).createLocationDao(), DaoFactory.getInstance(getContext()).createLocationDao().findById(id));
    }

    @Override
    protected void onEmptyList() {
        // initLoader keeps an existing loader with id 0 and its data, so reloadData is the path
        // that forces a fresh query.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    protected void reloadData() {
        // restartLoader discards any current loader with id 0 and builds a new one through
        // onCreateLoader.
        getLoaderManager().restartLoader(0, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        // Hides the empty view so it is not shown while the query runs.
        getListView().getEmptyView().setVisibility(View.GONE);

        return new LocationQuery(getActivity());
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // The cast holds while onCreateLoader makes a LocationQuery; restoreListState runs after the
        // new adapter is in place.
        setListAdapter(new LocationLoader(getActivity(), R.layout.list_item_common, (LocationCursor) data));
        restoreListState();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Clears the adapter so the list stops using the cursor the loader is releasing.
        setListAdapter(null);
    }

    @Override
    protected void onAddClicked() {
        TrackerApplication.getInstance().sendEvent(TrackerApplication.TrackerId.APP_TRACKER, getString(R.string.ga_category_location),
                getString(R.string.ga_action_click),
                getString(R.string.ga_category_location) + " - " + getString(R.string.ga_label_list_add_fab)
        );

        Intent intent = new Intent(getActivity(), LocationActivity.class);
        // A blank PaymentType, under the same key that LocationFragment.newInstance uses for its
        // arguments.
        intent.putExtra("com.ixvivia.logbook.OBJECT_KEY", new PaymentType());
        // request code for a new entry
        startActivityForResult(intent, 4);
    }

    @Override
    protected void onItemOpened(int position) {
        TrackerApplication.getInstance().sendEvent(TrackerApplication.TrackerId.APP_TRACKER, getString(R.string.ga_category_location),
                getString(R.string.ga_action_click),
                getString(R.string.ga_category_location) + " - " + getString(R.string.ga_label_list_open)
        );

        // Opens its own cursor from the DAO rather than using the adapter's, so position picks the
        // tapped row only while both cursors share one row order.
        LocationCursor cursor = DaoFactory.getInstance(getContext()).createLocationDao().getCursor();
        cursor.moveToPosition(position);

        Intent intent = new Intent(getActivity(), LocationActivity.class);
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
        Log.d("LocationListFragment", "onStart()");
        // Reports the screen view on every start, including when it returns from the editor.
        TrackerApplication.getInstance().sendScreen(TrackerApplication.TrackerId.APP_TRACKER, getString(R.string.ga_screen_location_list));
    }
}

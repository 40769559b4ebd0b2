/*
 * Shows the saved services in a list backed by a cursor loader and opens the editor for new or
 * existing entries. Loader id 0 is started by onEmptyList and restarted by reloadData. Each load
 * hides the empty view, and onLoadFinished installs a ServiceListAdapter over the returned cursor
 * before restoring the saved list state. Adding or opening a row sends an analytics event, then
 * launches ServiceActivity for a result with a Station under the shared object key. For add the
 * Station is new and empty; for open it is read from the DAO's cursor.
 */
package com.ixvivia.logbook.ui.service;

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
import app.cache.service.cursor.ServiceCursor;
import app.cache.service.cursor.ServiceCursorLoader;
import app.cache.service.cursor.ServiceListAdapter;
import app.model.Station;
import app.ui.base.AbstractListFragment;

import com.ixvivia.logbook.R;

public class ServiceListFragment extends AbstractListFragment {

    public static ServiceListFragment newInstance() {
        ServiceListFragment fragment = new ServiceListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d("ServiceListFragment", "onStart()");
        TrackerApplication.getInstance().sendScreen(TrackerApplication.TrackerId.APP_TRACKER, getString(R.string.ga_screen_service_list));
    }

    @Override
    protected TextSource getItem(long id) {
        // Wraps the service found for the id together with a service DAO. The factory is asked
        // twice, once for the DAO handed over and once for the lookup.
        return new ResolvedTextSource(
                DaoFactory.getInstance(getContext()).createServiceDao(),
                DaoFactory.getInstance(getContext()).createServiceDao().findService(id));
    }

    @Override
    protected void onEmptyList() {
        // initLoader reuses a loader already registered under id 0, so repeated calls do not query
        // again.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    protected void reloadData() {
        // restartLoader discards any existing loader 0 and runs a new query, so changes made in
        // the editor show up.
        getLoaderManager().restartLoader(0, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The empty view stays hidden while the query runs, so the empty message does not show
        // before rows arrive.
        getListView().getEmptyView().setVisibility(View.GONE);
        return new ServiceCursorLoader(getActivity());
    }

    @Override
    protected void onAddClicked() {
        TrackerApplication.getInstance().sendEvent(TrackerApplication.TrackerId.APP_TRACKER,
                getString(R.string.ga_category_service), getString(R.string.ga_action_click), getString(R.string.ga_category_service) + " - " + getString(R.string.ga_label_list_add_fab));

        Intent intent = new Intent(getActivity(), ServiceActivity.class);
        // put empty service object
        intent.putExtra("com.ixvivia.logbook.OBJECT_KEY", new Station());
        // Request code 4 for a new entry differs from the 3 used when opening one, so results from
        // the two paths can be told apart.
        startActivityForResult(intent, 4);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Dropping the adapter releases its reference to the cursor the loader is about to close.
        setListAdapter(null);
    }

    @Override
    protected void onItemOpened(int position) {
        TrackerApplication.getInstance().sendEvent(TrackerApplication.TrackerId.APP_TRACKER,
                getString(R.string.ga_category_service), getString(R.string.ga_action_click), getString(R.string.ga_category_service) + " - " + getString(R.string.ga_label_list_open));

        // A separate cursor is opened here instead of reusing the adapter's, and the row at the
        // clicked position is read from it.
        ServiceCursor cursor = DaoFactory.getInstance(getContext()).createServiceDao().getCursor();
        cursor.moveToPosition(position);

        Intent intent = new Intent(getActivity(), ServiceActivity.class);
        intent.putExtra("com.ixvivia.logbook.OBJECT_KEY", cursor.readItem());
        // The row has already been read into an object, so the cursor can be closed before the
        // activity starts.
        cursor.close();
        startActivityForResult(intent, 3);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // The cast relies on ServiceCursorLoader returning a ServiceCursor.
        setListAdapter(new ServiceListAdapter(getActivity(), R.layout.list_item_common, (ServiceCursor) cursor));

        // Runs after the adapter is set, so the saved scroll position is applied to the new rows.
        restoreListState();
    }
}

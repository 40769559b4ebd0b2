package com.ixvivia.logbook.ui.service;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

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

/**
 * Lists all stations. Add opens ServiceActivity with a new Station, and tapping a row opens it
 * with that row's Station.
 */
public class ServiceListFragment extends AbstractListFragment {

    public static ServiceListFragment newInstance() {
        ServiceListFragment fragment = new ServiceListFragment();
        Bundle args = new Bundle();
        fragment.A1(args);
        return fragment;
    }

    @Override
    public void S0() {
        super.S0();
        Log.d("ServiceListFragment", "onStart()");
        TrackerApplication.getInstance().sendScreen(TrackerApplication.TrackerId.APP_TRACKER, Y(R.string.ga_screen_service_list));
    }

    @Override
    protected TextSource getItem(long id) {
        return new ResolvedTextSource(
                DaoFactory.getInstance(E()).createStatDao(),
                DaoFactory.getInstance(E()).createStatDao().findById(id));
    }

    @Override
    protected void onEmptyList() {
        M().d(0, null, this);
    }

    @Override
    protected void reloadData() {
        M().f(0, null, this);
    }

    @Override
    public b.k.b.c_2<Cursor> k(int id, Bundle args) {
        // Hides the empty view while a new load runs.
        Q1().getEmptyView().setVisibility(View.GONE);
        return new ServiceCursorLoader(x());
    }

    @Override
    protected void onAddClicked() {
        TrackerApplication.getInstance().sendEvent(TrackerApplication.TrackerId.APP_TRACKER,
                Y(R.string.ga_category_service), Y(R.string.ga_action_click), Y(R.string.ga_category_service) + " - " + Y(R.string.ga_label_list_add_fab));

        Intent intent = new Intent(x(), ServiceActivity.class);
        // put empty service object
        intent.putExtra("com.ixvivia.logbook.OBJECT_KEY", new Station());
        // Request code 4 here and 3 in onItemOpened keep add and open results apart.
        M1(intent, 4);
    }

    @Override
    public void q(b.k.b.c_2<Cursor> arg0) {
        S1(null);
    }

    @Override
    protected void onItemOpened(int position) {
        TrackerApplication.getInstance().sendEvent(TrackerApplication.TrackerId.APP_TRACKER,
                Y(R.string.ga_category_service), Y(R.string.ga_action_click), Y(R.string.ga_category_service) + " - " + Y(R.string.ga_label_list_open));

        // Position is applied to a fresh query, so this relies on that query returning rows in the
        // same order as the list on screen.
        ServiceCursor cursor = DaoFactory.getInstance(E()).createStatDao().getCursor();
        cursor.moveToPosition(position);

        Intent intent = new Intent(x(), ServiceActivity.class);
        intent.putExtra("com.ixvivia.logbook.OBJECT_KEY", cursor.readItem());
        M1(intent, 3);
    }

    @Override
    public void g(b.k.b.c_2<Cursor> arg0, Cursor cursor) {
        S1(new ServiceListAdapter(x(), R.layout.list_item_common, (ServiceCursor) cursor));

        // Runs after the new adapter is set, so the restored state applies to the new rows.
        restoreListState();
    }
}

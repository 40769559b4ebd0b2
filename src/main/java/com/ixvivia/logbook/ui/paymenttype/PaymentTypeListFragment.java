/*
 * Lists payment types, which are stored as Location objects, through loader id 0. The
 * PaymentTypeCursor it returns is wrapped in a PaymentTypeLoader adapter. onEmptyList starts the
 * loader with initLoader, and reloadData recreates it with restartLoader. Adding starts
 * PaymentTypeActivity with a new Location under request code 4. Opening runs a fresh DAO query,
 * reads the row at the clicked position and passes it under request code 3. A screen hit is sent
 * on every onStart.
 */
package com.ixvivia.logbook.ui.paymenttype;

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
import app.cache.paymenttype.cursor.PaymentTypeCursor;
import app.cache.paymenttype.cursor.PaymentTypeCursorLoader;
import app.cache.paymenttype.cursor.PaymentTypeLoader;
import app.model.Location;
import app.ui.base.AbstractListFragment;

import com.ixvivia.logbook.R;

public class PaymentTypeListFragment extends AbstractListFragment {
    public static PaymentTypeListFragment newPaymentTypeListInstance() {

        PaymentTypeListFragment fragment = new PaymentTypeListFragment();

        Bundle args = new Bundle();
        // The arguments bundle is empty, because this list takes no parameters.
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d("PaymentTypeListFragment", "onStart()");

        // Sent on every onStart call, not just the first one.
        TrackerApplication.getInstance().sendScreen(TrackerApplication.TrackerId.APP_TRACKER, getString(R.string.ga_screen_payment_type_list));
    }

    @Override
    protected TextSource getItem(long id) {
        // Builds two separate payment-type DAOs: one backs the ResolvedTextSource, and the other
        // looks up the item by id.
        return new ResolvedTextSource(DaoFactory.getInstance(getContext()).createPaymentTypeDao(),
                DaoFactory.getInstance(getContext()).createPaymentTypeDao().getById(id));
    }

    @Override
    protected void onEmptyList() {
        // initLoader keeps an existing loader 0 and its data; reloadData uses restartLoader to
        // force a new query.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    protected void reloadData() {
        getLoaderManager().restartLoader(0, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Hides the empty view while the query runs, so it does not flash before the data arrives.
        getListView().getEmptyView().setVisibility(View.GONE);
        return new PaymentTypeCursorLoader(getActivity());
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // The loader must deliver a PaymentTypeCursor for this cast. The adapter renders each row
        // with the common list item layout.
        PaymentTypeLoader adapter = new PaymentTypeLoader(getActivity(),
                R.layout.list_item_common,
                (PaymentTypeCursor) cursor);
        setListAdapter(adapter);
        // Restores the saved list position after the new adapter is installed.
        restoreListState();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Detaches the adapter so the list no longer holds the cursor being released.
        setListAdapter(null);
    }

    @Override
    protected void onAddClicked() {
        TrackerApplication.getInstance().sendEvent(TrackerApplication.TrackerId.APP_TRACKER, getString(R.string.ga_category_payment_type),
                getString(R.string.ga_action_click), getString(R.string.ga_category_payment_type) + " - " + getString(R.string.ga_label_list_add_fab));

        Intent intent = new Intent(getActivity(), PaymentTypeActivity.class);
        // A new, empty Location is what PaymentTypeActivity receives as its object; request code 4
        // marks it as an add.
        intent.putExtra("com.ixvivia.logbook.OBJECT_KEY", new Location());
        startActivityForResult(intent, 4);
    }

    @Override
    protected void onItemOpened(int position) {
        TrackerApplication.getInstance().sendEvent(TrackerApplication.TrackerId.APP_TRACKER, getString(R.string.ga_category_payment_type),
                getString(R.string.ga_action_click), getString(R.string.ga_category_payment_type) + " - " + getString(R.string.ga_label_list_open));

        // Runs a fresh query and moves to the clicked position. This relies on getLoader returning
        // rows in the same order the list shows.
        PaymentTypeCursor cursor = DaoFactory.getInstance(getContext()).createPaymentTypeDao().getLoader();
        cursor.moveToPosition(position);

        Intent intent = new Intent(getActivity(), PaymentTypeActivity.class);
        // The item is read before the cursor is closed; request code 3 marks this as opening an
        // existing item.
        intent.putExtra("com.ixvivia.logbook.OBJECT_KEY", cursor.readItem());
        cursor.close();
        startActivityForResult(intent, 3);
    }
}

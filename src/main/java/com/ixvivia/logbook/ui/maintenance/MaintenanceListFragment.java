/*
 * Shows maintenance log entries for one entry type and one vehicle, loaded through loader id 0
 * into a MaintenanceListAdapter. newMaintenanceInstance puts the type and vehicle into arguments,
 * and onCreate reads them back; onItemSelected can later replace the vehicle. A reload requested
 * while the fragment is not resumed only sets reloadPending, and onResume performs it. For
 * EntryType.ALL, a floating action menu with gas and service buttons replaces the base add button.
 * Adding or opening an entry starts MaintenanceActivity, and after new, edit or successful delete
 * results the host context's refresh is called.
 */
package com.ixvivia.logbook.ui.maintenance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;

import androidx.loader.content.Loader;

import app.core.TrackerApplication;
import app.backup.DaoFactory;
import app.label.ResolvedTextSource;
import app.label.TextSource;
import app.maintenance.list.MaintenanceCursor;
import app.maintenance.list.MaintenanceCursorLoader;
import app.maintenance.list.MaintenanceListAdapter;
import app.model.EntryType;
import app.model.LogEntry;
import app.model.Vehicle;
import app.ui.base.AbstractListFragment;
import app.ui.base.ItemSelectionListener;
import app.ui.base.Refreshable;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.ixvivia.logbook.R;

public class MaintenanceListFragment extends AbstractListFragment
        implements ItemSelectionListener, Refreshable {

    private static final String TAG = "MaintenanceListFragment";
    /**
     * Bundle keys shared by newMaintenanceInstance, which writes the type and vehicle, and
     * onCreate, which reads them back.
     */
    private static final String ARG_MAINTENANCE_TYPE = "ARG_MAINTENANCE_TYPE";
    private static final String ARG_VEHICLE = "ARG_VEHICLE";

    /**
     * Filter for the loader and for new entries; EntryType.ALL also selects the fab-menu layout
     * and menu. It stays null if the fragment has no arguments.
     */
    private EntryType maintenanceType;
    /**
     * Passed to the loader and to new LogEntry objects, and recalculated after deletes.
     * onLoadFinished calls getId on it, so it must be set before the first load finishes.
     */
    private Vehicle vehicle;
    /**
     * The host context cast in onAttach and cleared in onDetach; every result handler null-checks
     * it before calling refresh.
     */
    private Refreshable dataSetChangeListener;
    /**
     * Set when a reload is requested while not resumed; onResume reloads and then clears the
     * flag.
     */
    private boolean reloadPending;

    /**
     * Both values are stored as Serializable, so the fragment can be recreated from its arguments
     * alone.
     */
    public static MaintenanceListFragment newMaintenanceInstance(EntryType type, Vehicle vehicle) {
        MaintenanceListFragment fragment = new MaintenanceListFragment();

        Bundle args = new Bundle();
        args.putSerializable(ARG_MAINTENANCE_TYPE, type);
        args.putSerializable(ARG_VEHICLE, vehicle);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        Log.d(TAG, "onAttach()");
        super.onAttach(context);
        try {
            // Attaching to a host that is not Refreshable fails at once with a rethrown
            // ClassCastException, not later during a result callback.
            dataSetChangeListener = (Refreshable) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnDataSetChangeListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate()");
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            maintenanceType = (EntryType) args.getSerializable(ARG_MAINTENANCE_TYPE);
            vehicle = (Vehicle) args.getSerializable(ARG_VEHICLE);
        }
    }

    @Override
    public void onDetach() {
        Log.d(TAG, "onDetach() : " + maintenanceType);
        super.onDetach();
        // Clearing the reference makes result handlers that run after detach skip the host
        // callback.
        dataSetChangeListener = null;
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume() : " + maintenanceType);
        super.onResume();

        // The screen name is the string resource, then " - ", then the type; for a GAS list it
        // ends in " - GAS".
        TrackerApplication.getInstance().sendScreen(TrackerApplication.TrackerId.APP_TRACKER,
                getString(R.string.ga_screen_maintenance_list) + " - " + maintenanceType);

        // Runs a reload deferred by refresh or onItemSelected. The flag is cleared after
        // restartLoader, so one pending request gives one reload no matter how many calls set it.
        if (reloadPending) {
            reloadData();
            reloadPending = false;
        }
    }

    @Override
    protected TextSource getItem(long id) {
        // Builds two separate maintenance DAOs: one backs the ResolvedTextSource, and the other
        // looks up the entry by id.
        return new ResolvedTextSource(DaoFactory.getInstance(getContext()).createMaintenanceDao(),
                DaoFactory.getInstance(getContext()).createMaintenanceDao().findById(id));
    }

    @Override
    protected int getLayoutResId() {
        // Must stay keyed on the same condition as initFab. setupFabMenu looks up fab_gas,
        // fab_service and fab_menu, which only this layout is expected to provide.
        if (maintenanceType == EntryType.ALL) {
            return R.layout.fragment_list_common_fab_menu;
        } else {
            return super.getLayoutResId();
        }
    }

    @Override
    protected void initFab(View view) {
        // Uses the same test as getLayoutResId, so setupFabMenu only runs on the layout that has
        // the menu views.
        if (maintenanceType == EntryType.ALL) {
            setupFabMenu(view);
        } else {
            super.initFab(view);
        }
    }

    private void setupFabMenu(View rootView) {
        final FloatingActionButton fabGas = rootView.findViewById(R.id.fab_gas);
        final FloatingActionButton fabService = rootView.findViewById(R.id.fab_service);
        final FloatingActionMenu fabMenu = rootView.findViewById(R.id.fab_menu);

        // Hides the menu button without animation; the runnable posted below shows it with
        // animation after 300 ms, so the button animates in once the view is set up.
        fabMenu.hideMenuButton(false);
        fabMenu.setClosedOnTouchOutside(true);

        fabGas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the menu without animation before leaving, so it is not still open when
                // the user returns.
                fabMenu.close(false);
                launchMaintenanceActivity(EntryType.GAS);
            }
        });
        fabService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fabMenu.close(false);
                launchMaintenanceActivity(EntryType.SERVICE);
            }
        });

        // new Handler() binds to the calling thread's Looper, which is the main thread during view
        // setup, so showMenuButton runs on the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                fabMenu.showMenuButton(true);
            }
        }, 300);
        getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Toggle the menu button depending on the scroll direction
                if (firstVisibleItem > getLastFirstVisible()) {
                    fabMenu.hideMenuButton(true);
                } else if (firstVisibleItem < getLastFirstVisible()) {
                    fabMenu.showMenuButton(true);
                }

                setLastFirstVisible(firstVisibleItem);
            }
        });
    }

    @Override
    public void onItemSelected(Vehicle vehicle) {
        // The new vehicle only reaches the list through a new loader, because onCreateLoader reads
        // the vehicle when the loader is created.
        this.vehicle = vehicle;

        // Same deferral rule as refresh(): reload now if resumed, otherwise leave it to onResume.
        if (isResumed()) {
            reloadData();
        } else {
            reloadPending = true;
        }
    }

    @Override
    protected void onEmptyList() {
        Log.d(TAG, "loaderManagerInitLoader() : " + maintenanceType);
        // initLoader reuses an existing loader 0 and its data if one exists, unlike reloadData.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    protected void reloadData() {
        Log.d(TAG, "loaderManagerRestartLoader() : " + maintenanceType);
        // restartLoader discards loader 0 and calls onCreateLoader again, so the current type and
        // vehicle are used.
        getLoaderManager().restartLoader(0, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Hides the empty view while the query runs, so "no entries" does not flash before the
        // data arrives.
        getListView().getEmptyView().setVisibility(View.GONE);
        return new MaintenanceCursorLoader(getActivity(), maintenanceType, vehicle);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // The loader must deliver a MaintenanceCursor, or the cast fails. The last argument is
        // true only when the vehicle id is -1L.
        MaintenanceListAdapter adapter = new MaintenanceListAdapter(getActivity(),
                R.layout.list_item_maintanence,
                (MaintenanceCursor) cursor,
                vehicle.getId() == -1L);
        setListAdapter(adapter);
        // Restores the saved list position after the new adapter is in place, so the position
        // applies to the fresh data.
        restoreListState();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Detaches the adapter so the list no longer holds the cursor the loader is releasing.
        setListAdapter(null);
    }

    @Override
    protected void onAddClicked() {
        // Only SERVICE opens a service entry; every other type, ALL included, falls through to
        // GAS.
        if (maintenanceType == EntryType.SERVICE) {
            launchMaintenanceActivity(EntryType.SERVICE);
        } else {
            launchMaintenanceActivity(EntryType.GAS);
        }
    }

    @Override
    protected void onItemOpened(int position) {
        TrackerApplication.getInstance().sendEvent(TrackerApplication.TrackerId.APP_TRACKER, getString(R.string.ga_category_maintenance),
                getString(R.string.ga_action_click), getString(R.string.ga_category_maintenance) + " - " + getString(R.string.ga_label_list_open) + " - " + maintenanceType);

        // Runs a fresh query with the same type and vehicle and moves to the clicked position.
        // This relies on the query returning rows in the same order the list shows.
        MaintenanceCursor cursor = DaoFactory.getInstance(getContext()).createMaintenanceDao().queryByTypeAndVehicle(maintenanceType, vehicle);
        cursor.moveToPosition(position);

        Intent intent = new Intent(getActivity(), MaintenanceActivity.class);
        // The item is read before the cursor is closed; request code 3 marks this as opening an
        // existing entry.
        intent.putExtra("com.ixvivia.logbook.OBJECT_KEY", cursor.readItem());
        cursor.close();
        startActivityForResult(intent, 3);
    }

    @Override
    public void refresh() {
        Log.d(TAG, "onDataSetChanged()");
        // A reload while resumed runs now; otherwise it is deferred to onResume through
        // reloadPending.
        if (isResumed()) {
            reloadData();
        } else {
            reloadPending = true;
        }
    }

    @Override
    protected void onNewResult() {
        super.onNewResult();
        Log.d(TAG, "onActivityResultNewItem() : " + maintenanceType);

        if (dataSetChangeListener != null) {
            // Asks the host to refresh after a new item is saved; this fragment does not reload
            // itself here.
            dataSetChangeListener.refresh();
        }
    }

    @Override
    protected void onEditResult() {
        super.onEditResult();
        Log.d(TAG, "onActivityResultEditItem() : " + maintenanceType);

        if (dataSetChangeListener != null) {
            dataSetChangeListener.refresh();
        }
    }

    @Override
    protected void handleDeleteResult(int resultCode) {
        super.handleDeleteResult(resultCode);
        Log.d(TAG, "onActivityResultDeleteItem() : " + maintenanceType);

        // Only a successful delete recalculates the vehicle, and it does so before the host
        // refresh.
        if (resultCode == Activity.RESULT_OK) {
            DaoFactory.getInstance(getContext()).createMaintenanceDao().recalcVehicle(vehicle);

            if (dataSetChangeListener != null) {
                dataSetChangeListener.refresh();
            }
        }
    }

    private void launchMaintenanceActivity(EntryType type) {
        TrackerApplication.getInstance().sendEvent(TrackerApplication.TrackerId.APP_TRACKER, getString(R.string.ga_category_maintenance),
                getString(R.string.ga_action_click), getString(R.string.ga_category_maintenance) + " - " + getString(R.string.ga_label_list_add_fab) + " - " + type);

        Intent intent = new Intent(getActivity(), MaintenanceActivity.class);
        // The new LogEntry carries the chosen type and the current vehicle; request code 4 marks
        // it as a new entry, unlike the 3 used for opening.
        intent.putExtra("com.ixvivia.logbook.OBJECT_KEY", new LogEntry(type, vehicle));
        startActivityForResult(intent, 4);
    }

 }

/*
 * Draws five charts for one vehicle and date range as rows of a list, rebuilding all of them
 * whenever the date range changes, and on a vehicle change only while the fragment is resumed.
 * populateList asks a chart builder for each data set and wraps it in a pie, line or bar item, and
 * OverviewItemAdapter lets each item build its own row view. The first visible row and its pixel
 * offset are captured on pause, reapplied on resume and carried through saved state across
 * recreation.
 */
package com.ixvivia.logbook.ui.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;

import app.model.Vehicle;
import app.ui.base.ItemSelectionListener;
import app.core.TrackerApplication;

import com.ixvivia.logbook.R;
import com.ixvivia.logbook.ui.analytics.chart.BarChartItem;
import com.ixvivia.logbook.ui.analytics.chart.ChartItem;
import com.ixvivia.logbook.ui.analytics.chart.LineChartItem;
import com.ixvivia.logbook.ui.analytics.chart.PieChartItem;
import com.ixvivia.logbook.ui.analytics.charts.BarChartBuilder;
import com.ixvivia.logbook.ui.analytics.charts.Grouping;
import com.ixvivia.logbook.ui.analytics.charts.LineChartBuilder;
import com.ixvivia.logbook.ui.analytics.charts.Metric;
import com.ixvivia.logbook.ui.analytics.charts.PieChartBuilder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Shows analytics overview.
 */
public class AnalyticsOverviewFragment
        extends ListFragment
        implements ItemSelectionListener,
                    DateRangeFragment.OnDateRangeChangeListener {

    private static final String TAG = "AnalyticsListFragment";

    /**
     * Set from the arguments in onCreate, then replaced by each onItemSelected.
     */
    private Vehicle vehicle;
    private Date startDate;
    private Date endDate;
    /**
     * Bound in onCreateView; populateList writes to it, so it needs the view to exist.
     */
    private ListView listView;

    /**
     * Adapter index of the first visible row; scrollOffset is that row's top edge in pixels
     * relative to the list.
     */
    private int scrollPosition;
    private int scrollOffset;

    private void saveScrollPosition() {
        int index = getListView().getFirstVisiblePosition();
        View v = getListView().getChildAt(0);
        // With no rows there is no child, so the offset falls back to 0.
        int top = (v == null) ? 0 : (v.getTop());

        // save index and top position to member variable
        scrollPosition = index;
        scrollOffset = top;
    }

    private void restoreScrollPosition() {
        // Restore previous state (including selected item index and scroll position)
        getListView().setSelectionFromTop(scrollPosition, scrollOffset);
    }

    private void populateList() {

        List<ChartItem> data = new ArrayList<ChartItem>();

        // startDate and endDate stay null until the first onDateRangeChanged call reaches this
        // fragment.
        data.add(new PieChartItem(getString(R.string.overview_total_cost_by_type), (new PieChartBuilder(getActivity(), vehicle, Grouping.GAS_AND_SERVICE, Metric.TOTAL_COST, startDate, endDate)).getChartData()));
        // Price and consumption are grouped per day, while volume and cost below are grouped per
        // month.
        data.add(new LineChartItem(getString(R.string.overview_fuel_price), (new LineChartBuilder(getActivity(), vehicle, Grouping.YEAR_MONTH_DAY, Metric.COST, startDate, endDate)).getChartData()));
        data.add(new LineChartItem(getString(R.string.overview_fuel_consumption), (new LineChartBuilder(getActivity(), vehicle, Grouping.YEAR_MONTH_DAY, Metric.CONSUMPTION, startDate, endDate)).getChartData()));
        data.add(new BarChartItem(getString(R.string.overview_fuel_volume), (new BarChartBuilder(getActivity(), vehicle, Grouping.YEAR_MONTH, Metric.VOLUME, startDate, endDate)).getChartData()));
        data.add(new BarChartItem(getString(R.string.overview_fuel_cost), (new BarChartBuilder(getActivity(), vehicle, Grouping.YEAR_MONTH, Metric.TOTAL_COST, startDate, endDate)).getChartData()));

        // create adapter and bind it to list view
        OverviewItemAdapter adapter = new OverviewItemAdapter(getActivity().getApplicationContext(), data);
        // A new adapter replaces the previous list of charts in full on each call.
        listView.setAdapter(adapter);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The position captured here is reapplied in onResume and saved in onSaveInstanceState.
        saveScrollPosition();
    }

    @Override
    public void onResume() {
        super.onResume();
        restoreScrollPosition();
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        Log.d(TAG, "onSaveInstanceState()");
        // Keys must match those read back in onActivityCreated.
        state.putInt("mListPosition", scrollPosition);
        state.putInt("mListY", scrollOffset);
        super.onSaveInstanceState(state);
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart()");
        // Reports this screen to the app tracker each time the fragment starts.
        TrackerApplication.getInstance().sendScreen(TrackerApplication.TrackerId.APP_TRACKER, getString(R.string.ga_screen_analytics_list_overview));
    }

    @Override
    public void onItemSelected(Vehicle vehicle) {
        this.vehicle = vehicle;

        // Repopulates only when isResumed() is true; otherwise the new vehicle is kept for the next
        // populateList call.
        if (isResumed()) {
            populateList();
        }
    }

    @Override
    public void onActivityCreated(Bundle state) {
        super.onActivityCreated(state);
        if (state != null) {
            // Missing keys give 0, which is the top of the list.
            scrollPosition = state.getInt("mListPosition", 0);
            scrollOffset = state.getInt("mListY", 0);
            restoreScrollPosition();
        }
    }

    @Override
    public void onDateRangeChanged(Date startDate, Date endDate) {
        this.startDate = startDate;
        this.endDate = endDate;

        // Unlike onItemSelected, this rebuilds even when the fragment is not resumed.
        populateList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // Null when the arguments lack this key; the charts are then built with a null
            // vehicle.
            vehicle = (Vehicle) getArguments().getSerializable("VEHICLE_KEY");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_list_common, container, false);

        // Bind list view
        listView = (ListView) view.findViewById(android.R.id.list);
        // Chart rows sit flush with no divider between them.
        listView.setDividerHeight(0);

        return view;
    }

    private class OverviewItemAdapter extends ArrayAdapter<ChartItem> {

        public OverviewItemAdapter(Context context, List<ChartItem> data) {
            // Resource id 0 is unused because getView never lets ArrayAdapter inflate a row.
            super(context, 0, data);
        }

        /**
         * ListView recycles views only between rows of the same type, so each item's view type
         * must lie from 0 to getViewTypeCount() minus 1.
         */
        @Override
        public int getItemViewType(int position) {
            // return the views type
            return getItem(position).getViewType();
        }

        /**
         * Pie, line and bar items give the three types; adding another ChartItem kind needs this
         * raised.
         */
        @Override
        public int getViewTypeCount() {
            return 3; // we have 3 different item-types
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ChartItem c = getItem(position);
            // convertView, when given, comes from a row of the same view type, so the item can
            // reuse it.
            return c.getView(AnalyticsOverviewFragment.this.getActivity(), position, convertView, parent);
        }
    }

    /**
     * Creates a new instance of {@link AnalyticsOverviewFragment}.
     * @param vehicle Vehicle
     * @return An instance of {@link AnalyticsOverviewFragment}
     */
    public static AnalyticsOverviewFragment newInstance(Vehicle vehicle) {
        // Create fragment
        AnalyticsOverviewFragment fragment = new AnalyticsOverviewFragment();

        // Pass parameters
        Bundle bundle = new Bundle();
        // Read back in onCreate under the same key.
        bundle.putSerializable("VEHICLE_KEY", vehicle);
        // The vehicle travels in the arguments so it survives recreation of the fragment.
        fragment.setArguments(bundle);

        return fragment;
    }
}

/*
 * Shows one titled block of statistics: a background task asks each stat provider for its value
 * over the current vehicle and date range, then fills the block with one name and value row per
 * result. Title, vehicle, dates and provider list come from the arguments set in newInstance;
 * later vehicle or date changes overwrite the fields and start a new load. No load runs until both
 * dates are known, and the view must exist first because the task looks up its widgets in
 * rootView.
 */
package com.ixvivia.logbook.ui.analytics;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.maintenance.stats.StatProvider;
import app.maintenance.stats.StatProviderList;
import app.model.Quantity;
import app.model.Vehicle;
import app.ui.base.ItemSelectionListener;

import com.ixvivia.logbook.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Shows statistics detail.
 */
public class StatisticsSectionFragment
        extends Fragment
        implements ItemSelectionListener,
                    DateRangeFragment.OnDateRangeChangeListener {

    private String title;
    private Vehicle vehicle;
    private Date startDate;
    private Date endDate;
    /**
     * The providers computed for this section, in display order.
     */
    private StatProviderList commandWrapper;

    /**
     * Inflated in onCreateView; the load task finds its container and progress bar inside it.
     */
    private View rootView;
    private TextView titleView;

    private void bindTitleView() {
        titleView = (TextView) rootView.findViewById(R.id.title);
    }

    /**
     * Needs rootView, so it only works after onCreateView has run. Every call starts a new task
     * with the current vehicle and dates.
     */
    private void loadData() {
        // The vehicle spinner reports before the first range: the range's own call loads it.
        if (startDate == null || endDate == null) return;
        // Earlier tasks are not cancelled; each one clears and refills the same container when it
        // finishes.
        new SectionLoadTask(getActivity(), rootView, vehicle, startDate, endDate).execute(commandWrapper);
    }

    private void showTitle() {
        // title is read in onCreate, which runs before onCreateView calls this.
        titleView.setText(title);
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        // Nothing extra is saved; all inputs are read from the arguments in onCreate.
        super.onSaveInstanceState(state);
    }

    @Override
    public void onItemSelected(Vehicle vehicle) {
        this.vehicle = vehicle;

        // Reloads with the new vehicle and the stored dates.
        loadData();
    }

    @Override
    public void onDateRangeChanged(Date startDate, Date endDate) {
        this.startDate = startDate;
        this.endDate = endDate;

        loadData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = this.getArguments();
        if (bundle != null) {
            title = bundle.getString("com.ixvivia.logbook.TITLE_KEY");
            vehicle = (Vehicle) bundle.getSerializable("com.ixvivia.logbook.VEHICLE_KEY");
            // Dates may be null, in which case loadData waits for onDateRangeChanged.
            startDate = (Date) bundle.getSerializable("com.ixvivia.logbook.START_DATE_KEY");
            endDate = (Date) bundle.getSerializable("com.ixvivia.logbook.END_DATE_KEY");
            // The provider list must be Serializable to travel in the bundle.
            commandWrapper = (StatProviderList) bundle.getSerializable("com.ixvivia.logbook.COMMAND_WRAPPER_KEY");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_statistics_section, container, false);

        // Bind activity widgets and initialize fragment
        bindTitleView();
        showTitle();

        return rootView;
    }

    public static StatisticsSectionFragment newInstance(String title, Vehicle vehicle, Date startDate, Date endDate, StatProviderList commandWrapper) {
        // Create fragment
        StatisticsSectionFragment fragment = new StatisticsSectionFragment();

        // Pass parameters
        Bundle bundle = new Bundle();
        // Keys must match those read in onCreate.
        bundle.putString("com.ixvivia.logbook.TITLE_KEY", title);
        bundle.putSerializable("com.ixvivia.logbook.VEHICLE_KEY", vehicle);
        bundle.putSerializable("com.ixvivia.logbook.START_DATE_KEY", startDate);
        bundle.putSerializable("com.ixvivia.logbook.END_DATE_KEY", endDate);
        bundle.putSerializable("com.ixvivia.logbook.COMMAND_WRAPPER_KEY", commandWrapper);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Takes the provider list as its parameter and yields one Quantity per provider, computed off
     * the UI thread and shown on it.
     */
    private class SectionLoadTask extends AsyncTask<StatProviderList, String, List<Quantity>> {

        private Context context;
        private View rootView;
        private Vehicle vehicle;
        private Date startDate;
        /**
         * Vehicle and dates are copied into the task at creation, so a later change in the
         * fragment does not alter which values a run already started uses.
         */
        private Date endDate;

        private LinearLayout container;
        private ProgressBar progressBar;

        public SectionLoadTask(Context context, View view, Vehicle vehicle, Date startDate, Date endDate) {
            this.context = context;
            this.rootView = view;
            this.vehicle = vehicle;
            this.startDate = startDate;
            this.endDate = endDate;

            // Looked up once here, on the thread that creates the task, so onPreExecute and
            // onPostExecute reuse them.
            container = (LinearLayout) rootView.findViewById(R.id.group);
            progressBar = (ProgressBar) this.rootView.findViewById(R.id.progress_bar);
        }

        @Override
        protected List<Quantity> doInBackground(StatProviderList... wrappers) {
            // Get providers
            List<StatProvider> providers = wrappers[0].getProviders();

            List<Quantity> quantities = new ArrayList<>();

            // Execute commands
            for (StatProvider provider : providers) {
                // Results keep provider order, one per provider, so rows appear in the order
                // addSections listed them.
                quantities.add(provider.getStat(context, vehicle, startDate, endDate));
            }

            return quantities;
        }

        @Override
        protected void onPostExecute(List<Quantity> quantities) {
            super.onPostExecute(quantities);

            // Create layout inflater
            LayoutInflater inflater =
                    (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Rows fill the width and take their own height.
            LinearLayout.LayoutParams layoutParams =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // Update UI
            LinearLayout section;
            TextView sectionName;
            TextView sectionValue;

            // Clear previous content
            container.removeAllViews();

            // Each quantity becomes one inflated row holding its name and formatted amount.
            for (Quantity quantity : quantities) {
                // Inflate section layout
                section = (LinearLayout) inflater.inflate(R.layout.fragment_statistics_section_detail, null);

                // Bind widgets
                sectionName = (TextView) section.findViewById(R.id.name);
                sectionValue = (TextView) section.findViewById(R.id.value);

                // Populate fields
                sectionName.setText(String.valueOf(quantity.getName()));
                // Each quantity supplies the format for its own amount, so rows can be formatted
                // differently.
                sectionValue.setText(quantity.getFormat().format(quantity.getAmount()));

                // Insert into container
                container.addView(section, layoutParams);
            }

            // Hides the progress bar and shows the filled rows.
            progressBar.setVisibility(View.GONE);
            container.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // INVISIBLE, unlike GONE, keeps the block's space so the layout does not jump while
            // loading.
            container.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        }
    }
}

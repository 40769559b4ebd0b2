package com.ixvivia.logbook.ui.analytics;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.ixvivia.logbook.R;

import java.util.Calendar;
import java.util.Date;

/**
 * The fragment used to select date range for analytics data.
 */
public class DateRangeFragment
        extends Fragment {

    private OnDateRangeChangeListener listener;
    private boolean initialized;

    private Date startDate;
    private Date endDate;

    /**
     * The spinner reports the default selection through onItemSelected too, so the host gets a
     * first range without any user input.
     */
    private void setupSpinner(View view) {
        Spinner dateRange = (Spinner) view.findViewById(R.id.spinner);

        // 2. create an ArrayAdapter using the string array and default spinner layout
        ArrayAdapter adapter =
                ArrayAdapter.createFromResource(
                        getActivity(), R.array.date_range_array, android.R.layout.simple_spinner_item);

        // 3. specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // 4. apply the adapter to the spinner
        dateRange.setAdapter(adapter);

        // 5. listen selection changes
        dateRange.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int pos, long id) {

                if (!initialized) {
                    initialized = true;
                }

                // Both begin from now, with the start at 00:00:00.000 and the end at 23:59:59.999 so
                // whole days are included.
                Calendar start = Calendar.getInstance();
                Calendar end = Calendar.getInstance();

                start.set(Calendar.HOUR_OF_DAY, 0);
                start.set(Calendar.MINUTE, 0);
                start.set(Calendar.SECOND, 0);
                start.set(Calendar.MILLISECOND, 0);

                end.set(Calendar.HOUR_OF_DAY, 23);
                end.set(Calendar.MINUTE, 59);
                end.set(Calendar.SECOND, 59);
                end.set(Calendar.MILLISECOND, 999);

                // Snaps both ends to whole months: the start to day 1 and the end to the current
                // month's last day, e.g. day 30 in a 30-day month.
                start.set(Calendar.DAY_OF_MONTH, 1);
                end.set(Calendar.DAY_OF_MONTH, end.getActualMaximum(Calendar.DAY_OF_MONTH));

                // Positions must follow the order of R.array.date_range_array. Any other position
                // falls through and leaves the current month.
                switch (pos) {
                    case 0:
                        //NOOP
                        break;
                    case 1:
                        // Calendar.add keeps the day where possible and clamps it to the target
                        // month's length.
                        start.add(Calendar.MONTH, -1);
                        end.add(Calendar.MONTH, -1);
                        end.set(Calendar.DAY_OF_MONTH, end.getActualMaximum(Calendar.DAY_OF_MONTH));
                        break;
                    case 2:
                        // Cases 2 to 4 move only the start, so the range spans 3, 6 or 12 months
                        // ending with the current one.
                        start.add(Calendar.MONTH, -2);
                        break;
                    case 3:
                        start.add(Calendar.MONTH, -5);
                        break;
                    case 4:
                        start.add(Calendar.MONTH, -11);
                        break;
                    // The current calendar year, January through December.
                    case 5:
                        start.set(Calendar.MONTH, Calendar.JANUARY);
                        end.set(Calendar.MONTH, Calendar.DECEMBER);
                        end.set(Calendar.DAY_OF_MONTH, 31);
                        break;
                    case 6:
                        start.set(Calendar.MONTH, Calendar.JANUARY);
                        end.set(Calendar.MONTH, Calendar.DECEMBER);
                        // Fixed years 1980 through 2050 serve as the widest range.
                        start.set(Calendar.YEAR, 1980);
                        end.set(Calendar.YEAR, 2050);
                        end.set(Calendar.DAY_OF_MONTH, 31);
                        break;
                }

                // Fires on every selection, including the initial one, so listener must already be
                // set.
                startDate = start.getTime();
                endDate = end.getTime();

                // Call interface
                listener.onDateRangeChanged(startDate, endDate);
            }

            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing.
            }
        });

        // set default selection
        dateRange.setSelection(3);
    }

    /**
     * Creates a new instance of {@link DateRangeFragment}.
     * @return An instance of {@link DateRangeFragment}
     */
    public static DateRangeFragment newInstance() {
        // Create fragment
        DateRangeFragment fragment = new DateRangeFragment();

        // Pass parameters
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnDateRangeChangeListener {
        void onDateRangeChanged(Date startDate, Date endDate);
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            // listener is used unchecked on each selection, so the host must implement the
            // interface; the rethrow names the host in the message.
            listener = (OnDateRangeChangeListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnDateRangeChangeListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_date_range, container, false);

        // Bind activity widgets and initialize list view
        setupSpinner(view);

        return view;
    }
}

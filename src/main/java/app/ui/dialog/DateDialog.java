/*
 * Date picker dialog that returns the chosen date to its target fragment. initVariables picks the
 * starting date from saved state, then arguments, then the current time, and stores it in a
 * Calendar. initBuilder and initUiWidgets read that Calendar to set the pre-Lollipop title and the
 * picker's initial day. Each picker change updates the Calendar, onSaveInstanceState keeps it
 * across recreation, and sendResultCode puts its time into the result intent.
 */
package app.ui.dialog;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import app.core.LocaleFormatter;
import app.core.TrackerApplication;

import com.ixvivia.logbook.R;

import java.util.Calendar;
import java.util.Date;

/**
 * This class is responsible for showing date picker dialog,
 * allowing to set desired date.
 *
 * @see BaseDialogFragment
 */
public class DateDialog extends BaseDialogFragment {

    /**
     * Holds the current selection; it is created in initVariables and must exist before
     * initBuilder, initUiWidgets or onSaveInstanceState read it.
     */
    private Calendar calendar;

    /**
     * Only the seed for calendar; later picker changes are not copied back here.
     */
    private Date initialDate;

    /*
     * Callback methods
     */

    private void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        String categoryResource = getString(R.string.ga_category_date_time);
        String actionResource = getString(R.string.ga_action_swipe);
        String labelResource = getString(R.string.ga_label_dialog_date_time_change_date);
        TrackerApplication.getInstance().sendEvent(TrackerApplication.TrackerId.APP_TRACKER,
                categoryResource, actionResource, labelResource);

        // find selected date (year, month, day)
        calendar.set(Calendar.YEAR, year);
        // Only year, month and day are replaced, so the time of day from the initial date is kept:
        // an initial 09:30 is still 09:30 after picking another day.
        calendar.set(Calendar.MONTH, monthOfYear);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        // On Lollipop and later the dialog has no title, so the formatted date is shown in the
        // title only on older versions; getDialog is null before the dialog is created.
        if (getDialog() != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            String text = LocaleFormatter.getInstance(getContext()).formatDateTime(calendar.getTime(), true);
            getDialog().setTitle(text);
        }
    }

    /*
     * Methods
     */

    public static DateDialog newInstance(Date initialDate) {
        Log.d("DialogDate", "newInstance()");
        DateDialog dialogFragment = new DateDialog();

        Bundle args = new Bundle();
        // This key is also used by onSaveInstanceState, so initVariables reads saved state and
        // arguments the same way.
        args.putSerializable("com.ixvivia.logbook.DATE_KEY", initialDate);
        dialogFragment.setArguments(args);

        return dialogFragment;
    }

    /*
     * Overridden methods
     */

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Log.d("DialogDate", "onSaveInstanceState()");
        // Saves the picked date rather than initialDate, so recreating the dialog keeps the user's
        // choice.
        outState.putSerializable("com.ixvivia.logbook.DATE_KEY", calendar.getTime());
        super.onSaveInstanceState(outState);
    }

    @Override
    protected int getContentViewLayout() {
        Log.d("DialogDate", "getContentView()");
        return R.layout.dialog_fragment_date;
    }

    @Override
    protected void initBuilder() {
        Log.d("DialogDate", "initBuilder()");
        super.initBuilder();

        // Matches onDateChanged: the date title is set only below Lollipop, because initVariables
        // gives no title resource.
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)) {
            String text = LocaleFormatter.getInstance(getContext()).formatDateTime(calendar.getTime(), true);
            dialogBuilder.setTitle(text);
        }
    }

    @Override
    protected void initUiWidgets(View rootView) {
        Log.d("DialogDate", "initUiWidgets()");
        DatePicker picker = rootView.findViewById(R.id.date);
        // Stops the picker's child views from taking focus, so the embedded text fields do not
        // grab input focus.
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // The picker opens on the calendar's day, and each change goes through onDateChanged to
        // keep calendar in step.
        picker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), (view, year, monthOfYear, dayOfMonth) -> onDateChanged(view, year, monthOfYear, dayOfMonth));
    }

    @Override
    protected void initVariables(Bundle savedInstanceState) {
        Log.d("DialogDate", "initVariables()");
        super.initVariables(savedInstanceState);

        // No title resource. Before Lollipop, initBuilder sets the title from the date instead.
        setTitleResId(0);
        setMessageResId(0);
        setPositiveButtonResId(R.string.action_set);
        setNegativeButtonResId(android.R.string.cancel);
        setNeutralButtonResId(0);
        setScreenNameResId(R.string.ga_screen_dialog_date_time);
        setCategoryResId(R.string.ga_category_date_time);

        Bundle bundle = getArguments();

        // get initial date
        if (savedInstanceState != null) {
            // Saved state takes precedence over the arguments, so a recreated dialog resumes from
            // the last picked date.
            initialDate = (Date) savedInstanceState.getSerializable("com.ixvivia.logbook.DATE_KEY");
        } else if (bundle != null) {
            initialDate = (Date) bundle.getSerializable("com.ixvivia.logbook.DATE_KEY");
        }

        // initialize calendar with initial date
        calendar = Calendar.getInstance();
        if (initialDate != null) {
            calendar.setTime(initialDate);
        }
    }

    @Override
    protected void sendResultCode(int resultCode) {
        Log.d("DialogDate", "sendResult()");

        Intent intent = new Intent();
        // put result into the intent
        intent.putExtra("com.ixvivia.logbook.selectedItemDate", calendar.getTime());

        // pass the intent back to the target fragment
        super.sendResult(resultCode, intent);
    }
}

/*
 * Keeps the time being edited in a Calendar that is seeded from the Date in saved state or in the
 * arguments. The TimePicker starts at that calendar's hour and minute, and each change writes them
 * back. sendResultCode sends the calendar's current time to the base class, and
 * onSaveInstanceState saves it so a recreated dialog keeps the user's edits. Below Lollipop the
 * dialog title also shows the formatted date and time and is refreshed on each change.
 */
package app.ui.dialog;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TimePicker;

import app.core.LocaleFormatter;
import app.core.TrackerApplication;

import com.ixvivia.logbook.R;

import java.util.Calendar;
import java.util.Date;

/**
 * Edits only hour and minute of a given Date; the date part is kept. Every button result carries
 * the edited time under "com.ixvivia.logbook.selectedItemTime".
 */
public class TimeDialogFragment extends BaseDialogFragment {

    /**
     * Only the starting value; all edits go into calendar.
     */
    private Date time;

    /**
     * The working value; the date, seconds and milliseconds of the given time stay as they were.
     */
    private Calendar calendar;

    public TimeDialogFragment() {
    }

    public static TimeDialogFragment newInstance(Date time) {
        Log.d("DialogTime", "newInstance()");
        TimeDialogFragment fragment = new TimeDialogFragment();

        Bundle args = new Bundle();
        args.putSerializable("com.ixvivia.logbook.TIME_KEY", time);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        Log.d("DialogTime", "onSaveInstanceState()");
        // Saves the edited time rather than the original, so recreation restores the user's pick.
        savedInstanceState.putSerializable("com.ixvivia.logbook.TIME_KEY", calendar.getTime());
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected int getContentViewLayout() {
        Log.d("DialogTime", "getContentView()");
        return R.layout.dialog_fragment_time;
    }

    @Override
    protected void initVariables(Bundle savedInstanceState) {
        Log.d("DialogTime", "initVariables()");
        super.initVariables(savedInstanceState);

        setTitleResId(0);
        setMessageResId(0);
        setPositiveButtonResId(R.string.action_set);
        setNegativeButtonResId(android.R.string.cancel);
        setNeutralButtonResId(0);
        setScreenNameResId(R.string.ga_screen_dialog_date_time);
        setCategoryResId(R.string.ga_category_date_time);

        final Bundle args = getArguments();
        if (savedInstanceState != null) {
            time = (Date) savedInstanceState.getSerializable("com.ixvivia.logbook.TIME_KEY");
        } else if (args != null) {
            time = (Date) args.getSerializable("com.ixvivia.logbook.TIME_KEY");
        }

        // With no given time, the calendar keeps the current moment.
        calendar = Calendar.getInstance();
        if (time != null) {
            calendar.setTime(time);
        }
    }

    @Override
    protected void initBuilder() {
        Log.d("DialogTime", "initBuilder()");
        super.initBuilder();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Reads calendar, so it relies on initVariables having set it before the builder is
            // made.
            dialogBuilder.setTitle(LocaleFormatter.getInstance(getContext()).formatDateTime(calendar.getTime(), true));
        }
    }

    @Override
    protected void initUiWidgets(View rootView) {
        Log.d("DialogTime", "initUiWidgets()");

        TimePicker timePicker = rootView.findViewById(R.id.time);
        timePicker.setIs24HourView(true);
        // Blocks focus for the picker's child fields, so they do not take keyboard input.
        timePicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);

        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
        timePicker.setOnTimeChangedListener((view, hour, minute) -> onTimeChanged(view, hour, minute));
    }

    private void onTimeChanged(TimePicker timePicker, int hour, int minute) {
        TrackerApplication.getInstance().sendEvent(TrackerApplication.TrackerId.APP_TRACKER,
                getString(R.string.ga_category_date_time), getString(R.string.ga_action_swipe),
                getString(R.string.ga_label_dialog_date_time_change_time));
        // For example, a start of 09:15 with a pick of 18:40 gives 18:40 on the same day, with the
        // seconds unchanged.
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        // The listener can fire while no dialog exists, so the title update is guarded.
        if (getDialog() != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                // Pre 5 - Puts the selected time in dialog title
                getDialog().setTitle(LocaleFormatter.getInstance(getContext()).formatDateTime(calendar.getTime(), true));
            }
        }
    }

    @Override
    protected void sendResultCode(int resultCode) {
        Log.d("DialogTime", "sendResult()");
        Intent data = new Intent();
        // getTime builds the Date at call time, so the result reflects the latest picker change
        // whatever the result code.
        data.putExtra("com.ixvivia.logbook.selectedItemTime", calendar.getTime());

        super.sendResult(resultCode, data);
    }
}

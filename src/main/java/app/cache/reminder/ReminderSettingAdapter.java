/*
 * Fills one reminder-setting list item per row. A new view is inflated from
 * list_item_reminder_setting and its children are cached in a ViewHolder kept as the view's tag,
 * while a recycled view reuses that holder. The row's Fillup is then read from the cursor. The
 * initials, month and distance parts each get their visibility set on every call.
 */
package app.cache.reminder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.backup.CursorItemAdapter;
import app.format.DistanceLabels;
import app.model.Fillup;

import com.ixvivia.logbook.R;

/**
 * Lists reminder settings from a ReminderSettingCursor. Each row arrives as a Fillup that holds
 * the reminder values: the month count, the distance and the two check flags.
 */
public class ReminderSettingAdapter extends CursorItemAdapter<ReminderSettingCursor, Fillup> {

    private LayoutInflater inflater;

    /**
     * Fixed at construction for every row: true shows the vehicle initials, false removes that
     * column with GONE.
     */
    private boolean showAbbreviation;

    public ReminderSettingAdapter(Context context, int layout, ReminderSettingCursor cursor, boolean showAbbreviation) {
        super(context, layout, cursor);
        this.inflater = LayoutInflater.from(context);
        this.showAbbreviation = showAbbreviation;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.list_item_reminder_setting, parent, false);

            holder = new ViewHolder();
            holder.abbreviation = (TextView) view.findViewById(R.id.abbreviation);
            holder.service = (TextView) view.findViewById(R.id.service);

            holder.monthGroup = (LinearLayout) view.findViewById(R.id.month_group);
            holder.month = (TextView) view.findViewById(R.id.month);

            holder.distanceGroup = (LinearLayout) view.findViewById(R.id.distance_group);
            holder.distance = (TextView) view.findViewById(R.id.distance);
            holder.distanceTitle = (TextView) view.findViewById(R.id.distance_title);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The item at this position is cast to the cursor, and readItem builds a new Fillup from
        // the cursor's current row.
        ReminderSettingCursor cursor = (ReminderSettingCursor) getItem(position);
        Fillup entity = cursor.readItem();

        if (showAbbreviation) {
            holder.abbreviation.setText(entity.getVehicle().getInitials());
            holder.abbreviation.setVisibility(View.VISIBLE);
        } else {
            holder.abbreviation.setVisibility(View.GONE);
        }

        holder.service.setText(entity.getStation().getName());

        if (entity.isCheckMonth()) {
            holder.monthGroup.setVisibility(View.VISIBLE);
            // Zero is passed as null, which a TextView shows as empty text: 6 months shows "6",
            // while 0 leaves the field blank rather than showing "0".
            String month = entity.getMonths() == 0 ? null : Integer.toString(entity.getMonths());
            holder.month.setText(month);
        } else {
            holder.monthGroup.setVisibility(View.GONE);
        }

        if (entity.isCheckDistance()) {
            holder.distanceGroup.setVisibility(View.VISIBLE);
            // Same rule as the months: a distance of 0 leaves the field blank.
            String distance = entity.getDistance() == 0 ? null : Integer.toString(entity.getDistance());
            holder.distance.setText(distance);

            // The title names the vehicle's distance unit; with no vehicle it keeps the text the
            // view already had.
            if (entity.getVehicle() != null) {
                holder.distanceTitle.setText(DistanceLabels.getInstance(this.getHostContext()).getLongLabel(entity.getVehicle().getDistanceUnit()));
            }
        } else {
            holder.distanceGroup.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Child views of one row, kept so getView can refill a reused view without searching the
     * layout again.
     */
    static class ViewHolder {
        TextView abbreviation;
        TextView service;

        LinearLayout monthGroup;
        TextView month;

        LinearLayout distanceGroup;
        TextView distance;
        TextView distanceTitle;
    }
}

/*
 * Binds MaintenanceCursor rows to list item views. A month header appears above the first row and
 * above each row whose date falls in a different calendar month than the row before it.
 * getItemViewType and getView apply the same test, so header rows are recycled only as header rows
 * and plain rows only as plain rows, and each view's tagged ViewHolder matches its layout. Each
 * bind reads a LogEntry from the cursor, formats it through EntryFormatter, and shows either gas
 * fields or service fields depending on the entry type.
 */
package app.maintenance.list;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.backup.CursorItemAdapter;
import app.format.EntryFormatter;
import app.format.VolumeLabels;
import app.model.EntryType;
import app.model.LogEntry;

import com.ixvivia.logbook.R;

import java.util.Calendar;

public class MaintenanceListAdapter extends CursorItemAdapter<MaintenanceCursor, LogEntry> {

    /**
     * Holds the child views found once per inflated row. month is filled only for header layouts
     * and stays null in plain rows.
     */
    static class ViewHolder {
        TextView month;
        TextView abbreviation;
        TextView date;
        TextView odometer;
        TextView consumption;
        TextView fullTank;
        TextView missedPreviousFillUp;
        TextView totalCost;
        TextView volume;
        TextView price;
        LinearLayout consumptionGroup;
    }

    private LayoutInflater inflater;
    /**
     * When true, each row shows the vehicle's initials.
     */
    private boolean showAbbreviation;

    public MaintenanceListAdapter(Context context, int textViewResourceId, MaintenanceCursor cursor, boolean showAbbreviation) {
        super(context, textViewResourceId, cursor);

        inflater = LayoutInflater.from(context);
        this.showAbbreviation = showAbbreviation;
    }

    @Override
    public int getViewTypeCount() {

        // Type 0 is a row with a month header; type 1 is a plain row.
        return 2;
    }

    // dates are stored in seconds
    private boolean isNewMonth(Cursor cursor, int position) {
        // Needs a position of at least 1 because it reads the previous row. It moves the cursor
        // back to position so that later reads in the same bind see the current row.
        long currentDate = cursor.getLong(getCursor().getColumnIndex("date"));
        cursor.moveToPosition(position - 1);
        long prevDate = cursor.getLong(getCursor().getColumnIndex("date"));
        cursor.moveToPosition(position);

        // Both dates use the default time zone. A change of month or year starts a new group: the
        // same month one year apart differs only in year, and still counts.
        Calendar currentDateCalendar = Calendar.getInstance();
        currentDateCalendar.setTimeInMillis(currentDate * 1000l);

        Calendar prevDateCalendar = Calendar.getInstance();
        prevDateCalendar.setTimeInMillis(prevDate * 1000l);

        if (currentDateCalendar.get(Calendar.MONTH) != prevDateCalendar.get(Calendar.MONTH) ||
                currentDateCalendar.get(Calendar.YEAR) != prevDateCalendar.get(Calendar.YEAR)) {
            return true;
        }

        return false;
    }

    @Override
    public int getItemViewType(int position) {
        // The first row always starts a group.
        if (position == 0) {
            return 0;
        } else {
            Cursor cursor = getCursor();
            cursor.moveToPosition(position);

            if (isNewMonth(cursor, position)) {
                return 0;
            } else {
                return 1;
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        int type;
        // The same rule as getItemViewType, recomputed here to pick the layout and to decide
        // whether to fill the header.
        if (position == 0 || isNewMonth(getCursor(), position)) {
            type = 0;
        } else {
            type = 1;
        }

        // A recycled view always comes from the same view type as this position, because the list
        // keeps a separate recycle pool per type. Its tag therefore holds a ViewHolder for the
        // matching layout.
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {

            if (type == 0) {
                convertView = getInflater().inflate(R.layout.list_item_maintanence_with_group, parent,
                        false);
            } else {
                convertView = inflater.inflate(R.layout.list_item_maintanence, parent,
                        false);
            }

            viewHolder = new ViewHolder();
            if (type == 0) {
                viewHolder.month = convertView.findViewById(R.id.month);
                viewHolder.month.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {}
                });
            }
            viewHolder.abbreviation = convertView.findViewById(R.id.abbreviation);
            viewHolder.date = convertView.findViewById(R.id.date);
            viewHolder.odometer = convertView.findViewById(R.id.odometer);
            viewHolder.consumption = convertView.findViewById(R.id.consumption);
            viewHolder.fullTank = convertView.findViewById(R.id.full_tank);
            viewHolder.missedPreviousFillUp = convertView.findViewById(R.id.missed_previous_fill_up);
            viewHolder.totalCost = convertView.findViewById(R.id.total_cost);
            viewHolder.volume = convertView.findViewById(R.id.volume);
            viewHolder.price = convertView.findViewById(R.id.price);
            viewHolder.consumptionGroup = convertView.findViewById(R.id.consumption_group);

            convertView.setTag(viewHolder);
        }

        // readItem reads whatever row the cursor is on, so the cursor must be at this position
        // here.
        LogEntry logEntry = ((MaintenanceCursor) getItem(position)).readItem();

        if (type == 0) {
            viewHolder.month.setText(EntryFormatter.getInstance(getHostContext()).formatPlainAmount(logEntry));
        }

        viewHolder.date.setText(EntryFormatter.getInstance(getHostContext()).formatAmount(logEntry));
        viewHolder.odometer.setText(EntryFormatter.getInstance(getHostContext()).formatOdometerWithUnit(logEntry));
        viewHolder.totalCost.setText(EntryFormatter.getInstance(getHostContext()).formatFuelCount(logEntry, false));

        // For gas rows, price and volume get the vehicle's volume unit abbreviation when one is
        // set, and appear as bare numbers otherwise.
        if (logEntry.getType() == EntryType.GAS) {
            if (logEntry.getVehicle().getVolumeUnit() != null) {
                String price = EntryFormatter.getInstance(getHostContext()).formatDistanceValue(logEntry, false) + "/"
                        + VolumeLabels.getInstance(getHostContext()).getAbbreviation(logEntry.getVehicle().getVolumeUnit());
                viewHolder.price.setText(price);

                String volume = EntryFormatter.getInstance(getHostContext()).formatFieldValue(logEntry, false) + " "
                        + VolumeLabels.getInstance(getHostContext()).getAbbreviation(logEntry.getVehicle().getVolumeUnit());
                viewHolder.volume.setText(volume);
            } else {
                viewHolder.price.setText(EntryFormatter.getInstance(getHostContext()).formatDistanceValue(logEntry, false));
                viewHolder.volume.setText(EntryFormatter.getInstance(getHostContext()).formatFieldValue(logEntry, false));
            }

            // "F" follows isFullTank and "M" follows isMissedPreviousFillUp. MaintenanceCursor fills these
            // from the fullTank and missedPreviousFillUp columns respectively, so each letter
            // matches its column.
            if (logEntry.isFullTank()) {
                viewHolder.fullTank.setVisibility(View.VISIBLE);
                viewHolder.fullTank.setText("F");
            } else {
                viewHolder.fullTank.setVisibility(View.GONE);
            }
            if (logEntry.isMissedPreviousFillUp()) {
                viewHolder.missedPreviousFillUp.setVisibility(View.VISIBLE);
                viewHolder.missedPreviousFillUp.setText("M");
            } else {
                viewHolder.missedPreviousFillUp.setVisibility(View.GONE);
            }

            // These are made visible again because a recycled view may come from a service row
            // that hid them.
            viewHolder.consumptionGroup.setVisibility(View.VISIBLE);
            viewHolder.price.setVisibility(View.VISIBLE);
            viewHolder.consumption.setText(EntryFormatter.getInstance(getHostContext()).formatVolumeWithUnit(logEntry));
        } else if (logEntry.getType() == EntryType.SERVICE) {
            // Service rows reuse the volume field to show up to two lines of notes, and hide
            // consumption and price.
            viewHolder.volume.setMaxLines(2);
            viewHolder.volume.setText(logEntry.getNotes());

            viewHolder.consumptionGroup.setVisibility(View.GONE);
            viewHolder.price.setVisibility(View.GONE);
        }

        // Visibility is set in both branches because a recycled view keeps whatever the previous
        // row set.
        if (showAbbreviation) {
            viewHolder.abbreviation.setText(logEntry.getVehicle().getInitials());
            viewHolder.abbreviation.setVisibility(View.VISIBLE);
        } else {
            viewHolder.abbreviation.setVisibility(View.GONE);
        }

        return convertView;
    }
}

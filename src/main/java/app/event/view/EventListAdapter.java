/*
 * Binds each row of an EventCursor to a list item that shows an optional vehicle abbreviation, the
 * due date, the due odometer and the service name. getView reuses recycled rows through an
 * EventRowHolder kept in the view's tag. It then reads the row for the requested position with
 * readItem and formats the values through LocaleFormatter.
 */
package app.event.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.backup.CursorItemAdapter;
import app.core.LocaleFormatter;
import app.model.Reminder;

import com.ixvivia.logbook.R;

/**
 * Custom adapter to display events in list
 *
 */
public class EventListAdapter extends CursorItemAdapter<EventCursor, Reminder> {

    private LayoutInflater inflater;
    /**
     * Fixed at construction; it decides for every row whether the vehicle initials appear.
     */
    private boolean showAbbreviation;

    /**
     * Create new adapter
     *
     * @param context current context
     * @param resource id of the resource layout for rendering views
     * @param cursor data source
     * @param showAbbreviation whether to show the vehicle abbreviation
     */
    public EventListAdapter(Context context, int resource, EventCursor cursor,
                            boolean showAbbreviation) {
        super(context, resource, cursor);
        this.inflater = LayoutInflater.from(context);
        this.showAbbreviation = showAbbreviation;
    }

    /**
     * @see android.widget.Adapter#getView(int, View, ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        EventRowHolder holder;

        // Inflates the row and looks up its child views only for a new row; recycled rows take
        // their holder from the tag and skip findViewById.
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.list_item_event, parent, false);
            holder = new EventRowHolder();
            holder.abbreviationView = rowView
                    .findViewById(R.id.list_item_event_abbreviation_text_view);
            holder.dateView = rowView.findViewById(R.id.date);
            holder.odometerView = rowView.findViewById(R.id.odometer);
            holder.serviceView = rowView.findViewById(R.id.service);

            rowView.setTag(holder);
        } else {
            holder = (EventRowHolder) rowView.getTag();
        }

        // getItem's result is cast to EventCursor, and readItem then reads the row it points at
        // for this position.
        EventCursor cursor = (EventCursor) getItem(position);
        Reminder item = cursor.readItem();

        // show/hide vehicle abbreviation
        if (showAbbreviation) {
            holder.abbreviationView.setText(item.getVehicle().getInitials());
            holder.abbreviationView.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the hidden view takes no room in the row.
            holder.abbreviationView.setVisibility(View.GONE);
        }

        holder.dateView.setText(item.getDate() == null ? null : LocaleFormatter
                .getInstance(getHostContext()).formatDate(item.getDate(), false));
        // An odometer of 0, as for reminders without a distance check, leaves the text empty; a
        // null date does the same for the date view.
        holder.odometerView.setText(item.getOdometer() != 0 ? LocaleFormatter.getInstance(
                getHostContext()).formatInt(item.getOdometer()) : null);
        holder.serviceView.setText(item.getCategory().getName());

        return rowView;
    }

    static class EventRowHolder {
        TextView abbreviationView;
        TextView dateView;
        TextView odometerView;
        TextView serviceView;
    }

}

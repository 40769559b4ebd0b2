/*
 * Turns the current row of the Event view into a Reminder. The due date and odometer come from the
 * row itself, while the vehicle, service, maintenance, maintenance detail and reminder setting are
 * loaded through DaoFactory by the ids the row carries. readItem returns null when the cursor sits
 * before the first or after the last row. The context given to the constructor is the one every
 * lookup uses.
 */
package app.event.view;

import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;

import app.backup.DaoFactory;
import app.backup.ItemCursor;
import app.model.Fillup;
import app.model.LineItem;
import app.model.LogEntry;
import app.model.Reminder;
import app.model.Station;
import app.model.Vehicle;

import java.util.Date;

/**
 * Cursor over the Event view.
 * 
 */
public class EventCursor extends ItemCursor<Reminder> implements BaseColumns {

    // context used to load the linked items
    private Context context;

    public EventCursor(Context context, Cursor cursor) {
        super(cursor);
        this.context = context;
    }

    @Override
    public Reminder readItem() {
        // Keeps column reads from running when the cursor is not on a row.
        if (isBeforeFirst() || isAfterLast()) {
            return null;
        }

        Reminder item = new Reminder();

        // retrieve main object id
        int _id = getInt(getColumnIndex(_ID));

        Date eventDate = null;
        int eventOdometer = 0;
        Vehicle vehicle = null;
        Station serviceCategory = null;
        LogEntry record = null;
        LineItem line = null;
        Fillup reminder = null;

        // retrieve object's fields
        
        // eventDate is in seconds 
        eventDate = (getLong(getColumnIndex("eventDate")) == 0) ? null : new Date(
                getLong(getColumnIndex("eventDate")) * 1000L);
        // The column is null for reminders without a distance check; the list adapter shows
        // nothing when this reads as 0.
        eventOdometer = getInt(getColumnIndex("eventOdometer"));
        // Each linked object needs a separate DAO lookup, so reading one row makes five lookups.
        vehicle = DaoFactory
                .getInstance(context)
                .createVehicleDao()
                .findVehicle(getLong(getColumnIndex("vehicleId")));
        serviceCategory = DaoFactory
                .getInstance(context)
                .createServiceDao()
                .findService(getLong(getColumnIndex("serviceId")));
        record = DaoFactory
                .getInstance(context)
                .createMaintenanceDao()
                .findById(getLong(getColumnIndex("maintenanceId")));
        line = DaoFactory
                .getInstance(context)
                .createMaintenanceDetailDao()
                .getById(getLong(getColumnIndex("maintenanceDetailsId")));
        reminder = DaoFactory
                .getInstance(context)
                .createReminderSettingDao()
                .getById(getLong(getColumnIndex("reminderSettingId")));

        // construct the object
        item.setId(_id);
        item.setDate(eventDate);
        item.setOdometer(eventOdometer);
        item.setVehicle(vehicle);
        item.setCategory(serviceCategory);
        item.setRecord(record);
        item.setLine(line);
        // The reminder setting travels in the item's tag.
        item.setTag(reminder);

        return item;
    }

}

/*
 * Turns the current row of a reminder-setting query into a Fillup. The row's vehicle id and
 * service id are resolved into full objects through their DAOs, with one lookup each for every row
 * read.
 */
package app.cache.reminder;

import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;

import app.backup.DaoFactory;
import app.backup.ItemCursor;
import app.cache.vehicle.VehicleDaoImpl;
import app.model.Fillup;

public class ReminderSettingCursor extends ItemCursor<Fillup> implements BaseColumns {

    /**
     * Used only to open the vehicle and service DAOs in readItem.
     */
    private Context context;

    public ReminderSettingCursor(Context context, Cursor cursor) {
        super(cursor);
        this.context = context;
    }

    @Override
    public Fillup readItem() {
        // Before the first row or after the last there is no data, so null is returned.
        if (isBeforeFirst() || isAfterLast())
            return null;

        Fillup entity = new Fillup();

        long id = getInt(getColumnIndex(_ID));
        String title = getString(getColumnIndex("name"));
        long vehicleId = getLong(getColumnIndex("vehicleId"));
        long serviceId = getLong(getColumnIndex("serviceId"));
        int monthVal = getInt(getColumnIndex("month"));
        int distanceVal = getInt(getColumnIndex("distance"));
        // Only a stored 1 counts as checked; 0, NULL or any other value reads as false.
        boolean checkMonth = getInt(getColumnIndex("checkMonth")) == 1;
        boolean checkDistance = getInt(getColumnIndex("checkDistance")) == 1;


        entity.setId(id);
        entity.setName(title);
        entity.setVehicle(new VehicleDaoImpl(context).findVehicle(vehicleId));
        entity.setStation(DaoFactory.getInstance(context).createServiceDao().findService(serviceId));
        entity.setMonths(monthVal);
        entity.setDistance(distanceVal);
        entity.setCheckMonth(checkMonth);
        entity.setCheckDistance(checkDistance);

        return entity;
    }

}

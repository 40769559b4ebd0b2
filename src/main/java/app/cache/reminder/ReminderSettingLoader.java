/*
 * Supplies CursorAsyncLoader with a cursor over the reminder settings of one vehicle, fixed when
 * the loader is built, obtained through the DAO factory.
 */
package app.cache.reminder;

import android.content.Context;
import android.database.Cursor;

import app.backup.CursorAsyncLoader;
import app.backup.DaoFactory;
import app.model.Vehicle;

public class ReminderSettingLoader extends CursorAsyncLoader {

    private Vehicle vehicle;

    public ReminderSettingLoader(Context context, Vehicle vehicle) {
        super(context);
        this.vehicle = vehicle;
    }

    @Override
    public Cursor loadCursor() {
        DaoFactory daoFactory = DaoFactory.getInstance(getContext());
        return daoFactory.createReminderSettingDao().findByVehicle(vehicle);
    }
}

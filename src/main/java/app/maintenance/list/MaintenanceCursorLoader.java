/*
 * Supplies a list with the maintenance cursor for one entry type and vehicle, both fixed at
 * construction and passed to queryByTypeAndVehicle each time loadCursor runs.
 */
package app.maintenance.list;

import android.content.Context;
import android.database.Cursor;

import app.backup.CursorAsyncLoader;
import app.backup.DaoFactory;
import app.model.EntryType;
import app.model.Vehicle;

public class MaintenanceCursorLoader extends CursorAsyncLoader {

    private EntryType type;
    private Vehicle vehicle;

    public MaintenanceCursorLoader(Context context, EntryType type, Vehicle vehicle) {

        super(context);

        this.type = type;
        this.vehicle = vehicle;
    }

    @Override
    public Cursor loadCursor() {

        return DaoFactory.getInstance(getContext()).createMaintenanceDao().queryByTypeAndVehicle(type, vehicle);
    }
}

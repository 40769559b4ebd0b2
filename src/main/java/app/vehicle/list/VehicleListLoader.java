/*
 * Supplies CursorAsyncLoader with the vehicle cursor from a new VehicleDaoImpl, built on the
 * loader's context on each loadCursor call.
 */
package app.vehicle.list;

import android.content.Context;
import android.database.Cursor;

import app.backup.CursorAsyncLoader;
import app.cache.vehicle.VehicleDaoImpl;

public class VehicleListLoader extends CursorAsyncLoader {
    public VehicleListLoader(Context context) {
        super(context);
    }

    @Override
    public Cursor loadCursor() {
       return new VehicleDaoImpl(getContext()).getCursor();
    }
}

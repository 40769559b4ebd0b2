/*
 * Loader whose loadCursor creates a new FuelTypeDaoImpl from the loader's context on each call and
 * returns its cursor over all FuelType rows.
 */
package app.db.fueltype.cursor;

import android.content.Context;
import android.database.Cursor;

import app.backup.CursorAsyncLoader;
import app.db.fueltype.FuelTypeDaoImpl;

public class FuelTypeQuery extends CursorAsyncLoader {
    public FuelTypeQuery(Context context) {
        super(context);
    }

    @Override
    public Cursor loadCursor() {
        return new FuelTypeDaoImpl(getContext()).getCursor();
    }
}

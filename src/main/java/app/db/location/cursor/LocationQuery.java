/*
 * Loader whose loadCursor creates a new LocationDaoImpl from the loader's context on each call and
 * returns its cursor over all Location rows.
 */
package app.db.location.cursor;

import android.content.Context;
import android.database.Cursor;

import app.backup.CursorAsyncLoader;
import app.db.location.LocationDaoImpl;

public class LocationQuery extends CursorAsyncLoader {
    public LocationQuery(Context context) {
        super(context);
    }

    @Override
    public Cursor loadCursor() {
        return new LocationDaoImpl(getContext()).getCursor();
    }
}

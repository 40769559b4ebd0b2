/*
 * Maps the current row of a Service query to a Station by reading _id and name, and returns null
 * outside the rows.
 */
package app.cache.service.cursor;

import android.database.Cursor;
import android.provider.BaseColumns;

import app.backup.ItemCursor;
import app.model.Station;

public class ServiceCursor extends ItemCursor<Station> implements BaseColumns {

    public ServiceCursor(Cursor cursor) {
        super(cursor);
    }

    @Override
    public Station readItem() {
        if (isBeforeFirst() || isAfterLast())
            return null;

        // A new Station is built on every call, so two reads never share an object.
        Station entity = new Station();

        int id = getInt(getColumnIndex(_ID));
        String name = getString(getColumnIndex("name"));

        entity.setId(id);
        entity.setName(name);

        return entity;
    }

}

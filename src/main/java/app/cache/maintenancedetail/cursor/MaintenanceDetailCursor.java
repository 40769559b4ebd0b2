/*
 * Wraps a database cursor over MaintenanceDetail rows and turns the current row into a LineItem,
 * loading its service through the service DAO. The stored Context is used only to reach DaoFactory
 * for that lookup.
 */
package app.cache.maintenancedetail.cursor;

import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;

import app.backup.DaoFactory;
import app.backup.ItemCursor;
import app.model.LineItem;

public class MaintenanceDetailCursor extends ItemCursor<LineItem> implements BaseColumns {

    private Context context;

    public MaintenanceDetailCursor(Context context, Cursor cursor) {
        super(cursor);
        this.context = context;
    }

    @Override
    public LineItem readItem() {
        // Returns null when the cursor is not on a row, so callers must position it first, for
        // example with moveToFirst.
        if (isBeforeFirst() || isAfterLast()) {
            return null;
        }

        long id = getLong(getColumnIndex(BaseColumns._ID));
        long maintenanceId = getLong(getColumnIndex("maintenanceId"));
        long serviceId = getLong(getColumnIndex("serviceId"));
        double cost = getDouble(getColumnIndex("cost"));
        // Only a stored 1 reads as true, matching the 1/0 encoding the DAO writes.
        boolean ignoreEvent = getInt(getColumnIndex("ignoreEvent")) == 1;

        LineItem detail = new LineItem(maintenanceId);
        detail.setId(id);
        detail.setAmount(cost);
        // Looks up the service for each row read, so reading n rows makes n findService calls.
        detail.setCategory(DaoFactory.getInstance(context).createServiceDao().findService(serviceId));
        detail.setIgnoreEvent(ignoreEvent);
        return detail;
    }
}

/*
 * Turns the current row of a PaymentType cursor into a Location holding the row's _id and name.
 */
package app.cache.paymenttype.cursor;

import android.database.Cursor;
import android.provider.BaseColumns;

import app.backup.ItemCursor;
import app.model.Location;

public class PaymentTypeCursor extends ItemCursor<Location> implements BaseColumns {

    public PaymentTypeCursor(Cursor cursor) {
        super(cursor);
    }

    @Override
    public Location readItem() {

        // Returns null when the cursor is before the first row or after the last, so the caller
        // must move it onto a row first.
        if (isBeforeFirst() || isAfterLast()) {
            return null;
        }

        Location item = new Location();

        int id = getInt(getColumnIndex(BaseColumns._ID));
        String name = getString(getColumnIndex("name"));
        item.setId(id);
        item.setName(name);

        return item;
    }
}

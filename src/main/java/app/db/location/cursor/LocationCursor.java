/*
 * Wraps a query cursor over Location rows and turns the current row into a PaymentType carrying
 * its _id and name. readItem returns null when the cursor is not positioned on a row.
 */
package app.db.location.cursor;

import android.database.Cursor;
import android.provider.BaseColumns;

import app.backup.ItemCursor;
import app.db.location.LocationDaoImpl;
import app.model.PaymentType;

public class LocationCursor extends ItemCursor<PaymentType> implements BaseColumns {
    public LocationCursor(Cursor cursor) {
        super(cursor);
    }

    @Override
    public PaymentType readItem() {
        if (isBeforeFirst() || isAfterLast())
            return null;

        PaymentType result = new PaymentType();

        int id = getInt(getColumnIndex(_ID));
        String name = getString(getColumnIndex(LocationDaoImpl.COLUMN_NAME));

        result.setId(id);
        result.setName(name);

        return result;
    }
}

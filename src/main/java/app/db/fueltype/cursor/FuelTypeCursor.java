/*
 * Wraps a query cursor over FuelType rows and turns the current row into a Merchant carrying its
 * _id and name. readItem returns null when the cursor is not positioned on a row.
 */
package app.db.fueltype.cursor;

import android.database.Cursor;
import android.provider.BaseColumns;

import app.backup.ItemCursor;
import app.db.fueltype.FuelTypeDaoImpl;
import app.model.Merchant;

public class FuelTypeCursor extends ItemCursor<Merchant> implements BaseColumns {
    public FuelTypeCursor(Cursor cursor) {
        super(cursor);
    }

    @Override
    public Merchant readItem() {
        if (isBeforeFirst() || isAfterLast())
            return null;

        Merchant result = new Merchant();

        int id = getInt(getColumnIndex(_ID));
        String name = getString(getColumnIndex(FuelTypeDaoImpl.COLUMN_NAME));

        result.setId(id);
        result.setName(name);

        return result;
    }
}

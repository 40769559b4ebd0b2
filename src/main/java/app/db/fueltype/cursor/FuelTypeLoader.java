/*
 * Specialises CursorItemAdapter for FuelTypeCursor rows read as Merchant items, passing context,
 * layout resource id and cursor straight through.
 */
package app.db.fueltype.cursor;

import android.content.Context;

import app.backup.CursorItemAdapter;
import app.model.Merchant;

public class FuelTypeLoader extends CursorItemAdapter<FuelTypeCursor, Merchant> {

    public FuelTypeLoader(Context context, int layoutResourceId, FuelTypeCursor cursor) {
        super(context, layoutResourceId, cursor);
    }

}

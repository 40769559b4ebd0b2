/*
 * Specialises CursorItemAdapter for LocationCursor rows read as PaymentType items, passing
 * context, layout resource id and cursor straight through.
 */
package app.db.location.cursor;

import android.content.Context;

import app.backup.CursorItemAdapter;
import app.model.PaymentType;

public class LocationLoader extends CursorItemAdapter<LocationCursor, PaymentType> {

    public LocationLoader(Context context, int layoutResourceId, LocationCursor cursor) {
        super(context, layoutResourceId, cursor);
    }

}

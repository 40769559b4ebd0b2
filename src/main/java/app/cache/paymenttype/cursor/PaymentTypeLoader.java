/*
 * Binds PaymentTypeCursor rows, read as Location items, to the given layout, adding nothing to
 * CursorItemAdapter beyond fixing those types.
 */
package app.cache.paymenttype.cursor;

import android.content.Context;

import app.backup.CursorItemAdapter;
import app.model.Location;

public class PaymentTypeLoader extends CursorItemAdapter<PaymentTypeCursor, Location> {

    public PaymentTypeLoader(Context context, int layout, PaymentTypeCursor cursor) {
        super(context, layout, cursor);
    }
}

/*
 * Supplies the payment type cursor to the async loader by asking the payment type DAO for its
 * cursor over all rows.
 */
package app.cache.paymenttype.cursor;

import android.content.Context;
import android.database.Cursor;

import app.backup.CursorAsyncLoader;
import app.backup.DaoFactory;

public class PaymentTypeCursorLoader extends CursorAsyncLoader {

    public PaymentTypeCursorLoader(Context context) {
        super(context);
    }

    @Override
    public Cursor loadCursor() {
        // Gets the DAO through DaoFactory on each load and returns its getLoader cursor
        // unfiltered.
        return DaoFactory.getInstance(getContext()).createPaymentTypeDao().getLoader();
    }
}

/*
 * Supplies CursorAsyncLoader with a ServiceCursor over every row of the Service table, obtained
 * through the DAO factory.
 */
package app.cache.service.cursor;

import android.content.Context;
import android.database.Cursor;

import app.backup.CursorAsyncLoader;
import app.backup.DaoFactory;

public class ServiceCursorLoader extends CursorAsyncLoader {

    public ServiceCursorLoader(Context context) {
        super(context);
    }

    @Override
    public Cursor loadCursor() {
        return DaoFactory.getInstance(getContext()).createServiceDao().getCursor();
    }

}

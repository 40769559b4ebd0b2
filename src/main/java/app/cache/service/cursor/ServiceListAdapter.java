/*
 * Binds ServiceCursor rows to list items of the given layout; all behaviour comes from
 * CursorItemAdapter, typed here for Station.
 */
package app.cache.service.cursor;

import android.content.Context;

import app.backup.CursorItemAdapter;
import app.model.Station;

public class ServiceListAdapter extends CursorItemAdapter<ServiceCursor, Station> {

    public ServiceListAdapter(Context context, int layout, ServiceCursor cursor) {
        super(context, layout, cursor);
    }
}

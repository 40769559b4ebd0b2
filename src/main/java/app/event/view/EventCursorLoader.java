package app.event.view;

import android.content.Context;
import android.database.Cursor;

import app.backup.CursorAsyncLoader;
import app.event.dao.EventViewDao;
import app.model.Vehicle;

/**
 * Custom cursor loader for events
 * 
 */
public class EventCursorLoader extends CursorAsyncLoader {

    /**
     * Vehicle to filter entries for.
     */
    private Vehicle vehicleFilter;

    /**
     * Create new loader
     * 
     * @param context current context
     * @param vehicle vehicle of the records (if its id is <b>-1</b>, all records
     *            are returned)
     */
    public EventCursorLoader(Context context, Vehicle vehicle) {
        super(context);
        this.vehicleFilter = vehicle;
    }

    /**
     * @see CursorAsyncLoader#loadCursor()
     */
    @Override
    public Cursor loadCursor() {
        // A new DAO is created for each load. The filter must not be null, and an id of -1 loads
        // events for all vehicles.
        EventViewDao dao = new EventViewDao(getContext());
            
        return dao.queryByVehicle(vehicleFilter);
    }

}

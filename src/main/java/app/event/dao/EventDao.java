/*
 * Declares the event reads: all events, or only one vehicle's.
 */
package app.event.dao;

import app.backup.Dao;
import app.event.view.EventCursor;
import app.model.Vehicle;

public interface EventDao extends Dao {

    EventCursor queryAll();

    EventCursor queryByVehicle(Vehicle vehicle);

}

/*
 * Contract for vehicle storage: writes go through save, insert or update, and reads come by id, as
 * a list, as a cursor or as all Vehicle objects, plus JSON export.
 */
package app.cache.vehicle;

import app.backup.JsonExportDao;
import app.vehicle.list.VehicleCursor;
import app.model.Vehicle;

import java.util.List;

public interface VehicleDao extends JsonExportDao<Vehicle> {

    long save(Vehicle entity);

    Vehicle findVehicle(long id);

    long insertVehicle(Vehicle entity);

    List<Object> listVehicles();

    VehicleCursor getCursor();

    int updateVehicle(Vehicle vehicle);

    List<Vehicle> getAllVehicles();
}

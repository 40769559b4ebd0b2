/*
 * Declares storage for LogEntry records: save, lookup and listing, a cursor filtered by entry type
 * and vehicle, a neighbour lookup by relation code, and a per-vehicle recalculation.
 */
package app.db.maintenance;

import app.backup.JsonExportDao;
import app.maintenance.list.MaintenanceCursor;
import app.model.EntryType;
import app.model.LogEntry;
import app.model.Vehicle;

import java.util.List;

public interface MaintenanceDao extends JsonExportDao<LogEntry> {

    long save(LogEntry item);

    LogEntry findById(long id);

    List<Object> getAll();

    MaintenanceCursor queryByTypeAndVehicle(EntryType type, Vehicle vehicle);

    LogEntry findNeighbor(LogEntry current, int relation);

    void recalcVehicle(Vehicle vehicle);
}

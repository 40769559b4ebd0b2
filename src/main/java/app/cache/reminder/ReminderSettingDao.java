/*
 * Declares storage for reminder settings held as Fillup objects: lookup by id, listing, JSON
 * export, a cursor over all rows, and a per-vehicle cursor.
 */
package app.cache.reminder;

import app.backup.JsonExportDao;
import app.model.Fillup;
import app.model.Vehicle;

import java.util.List;

public interface ReminderSettingDao extends JsonExportDao<Fillup> {
    public Fillup getById(long id);
    
    public List<Object> listAll();

    public ReminderSettingCursor getLoader();

    ReminderSettingCursor findByVehicle(Vehicle vehicle);
}

/*
 * Declares the storage operations for LineItem rows tied to a LogEntry: lookup by id, listing,
 * per-entry find and delete, insert, and JSON export.
 */
package app.cache.maintenancedetail;

import app.backup.JsonExportDao;
import app.model.LineItem;
import app.model.LogEntry;

import java.util.List;

public interface MaintenanceDetailDao extends JsonExportDao<LineItem> {

    public LineItem getById(long maintenanceDetailId);
    
    public List<Object> listAll();

    public List<LineItem> findByMaintenance(LogEntry entry);
    
    public long insert(LineItem detail);
    
    public void deleteByMaintenance(LogEntry entry);
}

/*
 * Adds no methods to Dao; it only types the vMaintenanceDetail DAO.
 */
package app.cache.maintenancedetail;

import app.backup.Dao;

public interface MaintenanceDetailTable extends Dao {
}

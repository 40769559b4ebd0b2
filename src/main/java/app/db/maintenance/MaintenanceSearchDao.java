/*
 * Declares one search that takes an entry type, a vehicle, a Grouping, a Metric, and start and end
 * dates, and returns a raw Cursor.
 */
package app.db.maintenance;

import android.database.Cursor;

import app.backup.Dao;
import app.model.EntryType;
import app.model.Vehicle;

import com.ixvivia.logbook.ui.analytics.charts.Grouping;
import com.ixvivia.logbook.ui.analytics.charts.Metric;

import java.util.Date;

public interface MaintenanceSearchDao extends Dao {

    Cursor search(EntryType maintenanceType, Vehicle vehicle, Grouping grouping, Metric metric, Date startDate, Date endDate);
}

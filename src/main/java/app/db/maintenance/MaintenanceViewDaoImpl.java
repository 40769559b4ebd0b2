/*
 * Builds and runs SQLite aggregation queries over maintenance views, and creates those views when
 * the database is created. search picks one of three query methods by entry type. Each one gets
 * SQL text from buildQuery, appends an order by clause and runs it on the shared readable
 * database. buildQuery returns rows grouped by type, vehicle and a grouping column, with the sum
 * of the chosen metric and a count. onCreate must have run before any query: it defines
 * vMaintenanceBase over the Maintenance table and its lookup tables, then vMaintenance on top of
 * it.
 */
package app.db.maintenance;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.util.Log;

import app.backup.BaseDao;
import app.backup.DatabaseHelperHolder;
import app.model.EntryType;
import app.model.Vehicle;

import com.ixvivia.logbook.ui.analytics.charts.Grouping;
import com.ixvivia.logbook.ui.analytics.charts.Metric;

import java.util.Date;

public class MaintenanceViewDaoImpl extends BaseDao implements MaintenanceSearchDao, BaseColumns {

    public MaintenanceViewDaoImpl(Context context) {
        super(context, "vMaintenance");
    }

    /**
     * Returns SQL with no order by clause, so each caller can add its own ordering or join two
     * results with union. Every row has the same six columns: type, vehicle id, vehicle name,
     * dimension, sum and count. That shared shape is what lets queryAll union a gas query with a
     * service query.
     */
    private String buildQuery(String table,
            EntryType type, Vehicle vehicle, Grouping grouping, Metric metric,
            Date from, Date to) {
        StringBuilder query = new StringBuilder();
        query.append("select \n");
        query.append("maintenanceTypeId" + ", \n");
        query.append("vehicleId" + ", \n");
        query.append("vehicleName" + " , \n");
        // The grouping names rows through its name column but groups them by its id column further
        // down.
        query.append(grouping.getNameColumn() + " as dimension \n");
        query.append(", sum(" + metric.getKey() + ") as sum \n");
        query.append(", count(" + _ID + ") as count \n");
        query.append("from " + table + " \n");
        query.append("where " + "maintenanceTypeId" + " = " + type.getCode() + " \n");
        // The range applies only when both ends are given, and both bounds are inclusive. Dates
        // are stored in seconds, so a bound of 90000 ms becomes 90.
        if (from != null && to != null) {
            query.append("and date >= " + Long.toString(from.getTime() / 1000) + " \n");
            query.append("and date <= " + Long.toString(to.getTime() / 1000) + " \n");
        }
        // An id of -1 means no vehicle filter, so all vehicles are included; any other id limits
        // rows to that vehicle.
        if (vehicle.getId() != -1l) {
            query.append("and " + "vehicleId" + " = " + vehicle.getId() + " \n");
        }
        query.append("group by " + "maintenanceTypeId" + ", " + "vehicleId" + ", " + "vehicleName" + ", " + grouping.getIdColumn() + " \n");
        // For these three metrics the entry id joins the group key, so each entry forms its own
        // row. Other metrics give one row per type, vehicle and dimension.
        if (metric == Metric.COST || metric == Metric.CONSUMPTION || metric == Metric.COUNT) {
            query.append(", " + _ID + " \n");
        }
        // Groups whose sum is zero are left out. So are groups whose values are all null, because
        // comparing a null sum gives no true result.
        query.append("having sum != 0 \n");

        return query.toString();
    }

    @Override
    public String getSortColumn() {
        return "dimension";
    }

    /**
     * The gas half is always grouped by Grouping.GAS, whatever grouping is passed; the grouping
     * argument applies only to the service half, read from vMaintenanceDetail. The final order by
     * follows the union, so it sorts the combined rows by sum, largest first. Union also merges
     * rows that are identical in both halves.
     */
    public Cursor queryAll(Vehicle vehicle, Grouping grouping, Metric byMetric, Date from, Date to) {

        String gasQuery = buildQuery("vMaintenance", EntryType.GAS, vehicle, Grouping.GAS, byMetric, from, to);
        String serviceQuery = buildQuery("vMaintenanceDetail", EntryType.SERVICE, vehicle, grouping, byMetric, from, to);

        StringBuilder query = new StringBuilder(gasQuery);
        query.append(" union \n").append(serviceQuery);
        query.append("order by sum desc");

        SQLiteDatabase db = DatabaseHelperHolder.getInstance(getContext()).getReadableDatabase();
        return db.rawQuery(query.toString(), null);
    }

    /**
     * Gas rows only, sorted by dimension in ascending order.
     */
    public Cursor queryGas(Vehicle vehicle, Grouping grouping, Metric byMetric, Date from, Date to) {

        StringBuilder query = new StringBuilder(buildQuery("vMaintenance", EntryType.GAS, vehicle, grouping, byMetric, from, to));
        query.append("order by " + getSortColumn() + " asc");

        SQLiteDatabase db = DatabaseHelperHolder.getInstance(getContext()).getReadableDatabase();
        return db.rawQuery(query.toString(), null);
    }

    /**
     * Service rows from vMaintenanceDetail, largest sum first.
     */
    public Cursor queryService(Vehicle vehicle, Grouping grouping, Metric byMetric, Date from, Date to) {

        StringBuilder query = new StringBuilder(buildQuery("vMaintenanceDetail", EntryType.SERVICE, vehicle, grouping, byMetric, from, to));
        query.append("order by sum desc");

        SQLiteDatabase db = DatabaseHelperHolder.getInstance(getContext()).getReadableDatabase();
        return db.rawQuery(query.toString(), null);
    }

    /**
     * Any other type, null included, reaches the else branch and throws IllegalArgumentException.
     */
    @Override
    public Cursor search(EntryType type, Vehicle vehicle, Grouping grouping, Metric byMetric, Date from, Date to) {

        if (type == EntryType.GAS) {
            return queryGas(vehicle, grouping, byMetric, from, to);
        } else if (type == EntryType.SERVICE) {
            return queryService(vehicle, grouping, byMetric, from, to);
        } else if (type == EntryType.ALL) {
            return queryAll(vehicle, grouping, byMetric, from, to);
        } else {
            throw new IllegalArgumentException();
        }
    }

    @Override
    public void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // do nothing
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // vMaintenanceBase adds the names of the linked vehicle, fuel type, payment type and
        // location. It also adds text period keys derived from date, which is stored as Unix
        // seconds and converted to local time.
        StringBuilder query = new StringBuilder();
        query.append("create view vMaintenanceBase as \n" );
        query.append("select \n" );
        query.append("m.*, \n" );
        query.append("v.name as vehicleName, \n" );
        query.append("ft.name as fuelTypeName, \n" );
        query.append("pt.name as paymentTypeName, \n" );
        query.append("l.name as locationName, \n" );
        // Each key is the year followed by finer parts. %W is the week of the year from 00 to 53,
        // with weeks starting on Monday.
        query.append("strftime('%Y%m%d', datetime(date, 'unixepoch', 'localtime')) as yearMonthDay, \n" );
        query.append("strftime('%Y%W', datetime(date, 'unixepoch', 'localtime')) as yearWeek, \n" );
        query.append("strftime('%Y%m', datetime(date, 'unixepoch', 'localtime')) as yearMonth, \n" );
        // The quarter key is the year followed by '01' to '04' for months 01-03, 04-06, 07-09 and
        // 10-12. For example, an entry in May gets its year followed by '02'.
        query.append("case when (strftime('%m', datetime(date, 'unixepoch', 'localtime')) = '01' or \n" );
        query.append("\tstrftime('%m', datetime(date, 'unixepoch', 'localtime')) = '02' or \n" );
        query.append("\tstrftime('%m', datetime(date, 'unixepoch', 'localtime')) = '03' \n" );
        query.append("\t) then strftime('%Y', datetime(date, 'unixepoch', 'localtime')) || '01' \n" );
        query.append("\twhen (strftime('%m', datetime(date, 'unixepoch', 'localtime')) = '04' or \n" );
        query.append("\tstrftime('%m', datetime(date, 'unixepoch', 'localtime')) = '05' or \n" );
        query.append("\tstrftime('%m', datetime(date, 'unixepoch', 'localtime')) = '06' \n" );
        query.append("\t) then strftime('%Y', datetime(date, 'unixepoch', 'localtime')) || '02' \n" );
        query.append("\twhen (strftime('%m', datetime(date, 'unixepoch', 'localtime')) = '07' or \n" );
        query.append("\tstrftime('%m', datetime(date, 'unixepoch', 'localtime')) = '08' or \n" );
        query.append("\tstrftime('%m', datetime(date, 'unixepoch', 'localtime')) = '09' \n" );
        query.append("\t) then strftime('%Y', datetime(date, 'unixepoch', 'localtime')) || '03' \n" );
        query.append("\twhen (strftime('%m', datetime(date, 'unixepoch', 'localtime')) = '10' or \n" );
        query.append("\tstrftime('%m', datetime(date, 'unixepoch', 'localtime')) = '11' or \n" );
        query.append("\tstrftime('%m', datetime(date, 'unixepoch', 'localtime')) = '12' \n" );
        query.append("\t) then strftime('%Y', datetime(date, 'unixepoch', 'localtime')) || '04' \n" );
        query.append("end as yearQuarter, \n" );
        query.append("strftime('%Y', datetime(date, 'unixepoch', 'localtime')) as year \n" );
        // The inner join drops maintenance rows with no matching vehicle. The left joins keep rows
        // whose fuel type, payment type or location id matches nothing, and give those rows null
        // names.
        query.append("from Maintenance as m \n" );
        query.append("\tinner join Vehicle as v \n" );
        query.append("\t\ton m.vehicleId = v._id \n" );
        query.append("\tleft join FuelType as ft \n" );
        query.append("\t\ton m.fuelTypeId = ft._id \n" );
        query.append("\tleft join PaymentType as pt \n" );
        query.append("\t\ton m.paymentTypeId = pt._id \n" );
        query.append("\tleft join Location as l \n" );
        query.append("\t\ton m.locationId = l._id");
        db.execSQL(query.toString());

        // vMaintenance reads vMaintenanceBase, so it must be created second. It exposes every base
        // column plus totalCost again under the name total.
        query = new StringBuilder();
        query.append("create view vMaintenance as \n");
        query.append("select \n");
        query.append("*, \n");
        query.append("totalCost as total \n");
        query.append("from vMaintenanceBase");
        db.execSQL(query.toString());

        Log.d("MaintenanceViewDaoImpl", "view vMaintenance created");
    }

}

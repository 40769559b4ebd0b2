/*
 * Defines the vMaintenanceDetail view, which joins maintenance records from vMaintenanceBase with
 * their MaintenanceDetail rows and Service names. It keeps only records whose type is
 * EntryType.SERVICE, and its rows are listed by odometer.
 */
package app.cache.maintenancedetail;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.util.Log;

import app.backup.BaseDao;
import app.model.EntryType;

public class MaintenanceDetailViewDaoImpl extends BaseDao implements MaintenanceDetailTable, BaseColumns {

    public MaintenanceDetailViewDaoImpl(Context context) {
        super(context, "vMaintenanceDetail");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each detail gives one row carrying all vMaintenanceBase columns plus ignoreEvent, the
        // detail cost renamed total, serviceId and serviceName. The inner joins drop records with
        // no details and details whose service row is missing.
        String sql = "create view vMaintenanceDetail as \n"
                + "select \n"
                + "m.*, \n"
                + "md.ignoreEvent as ignoreEvent, \n"
                + "md.cost as total, \n"
                + "s._id as serviceId, \n"
                + "s.name as serviceName \n"
                + "from vMaintenanceBase as m \n"
                + "\tinner join MaintenanceDetail as md \n"
                + "\t\ton m._id = md.maintenanceId \n"
                + "\tinner join Service as s \n"
                + "\t\ton md.serviceId = s._id \n"
                + "where maintenanceTypeId = " + EntryType.SERVICE.getCode();
        db.execSQL(sql);
        Log.d("MainDetailViewDaoImpl", "view vMaintenanceDetail created");
    }

    /**
     * Nothing is changed on upgrade, so the view keeps the definition made in onCreate.
     */
    @Override
    public void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // do nothing
    }

    @Override
    public String getSortColumn() {
        // odometer is not among the detail or service columns selected, so it reaches the view
        // through m.*.
        return "odometer";
    }
}

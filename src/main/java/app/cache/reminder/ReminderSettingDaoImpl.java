/*
 * Keeps reminder settings in the ReminderSetting table, one row per vehicle and service pair, with
 * month and distance values and checkMonth and checkDistance flags stored as 1 or 0. save routes
 * by id to insert or update, and both build identical column values from the Fillup. The unique
 * index on vehicleId and serviceId rejects a second setting for the same pair. Reads come back as
 * ReminderSettingCursor, either for every row or filtered by vehicle. onCreate, createExtras and
 * the two upgrade steps define and seed the schema.
 */
package app.cache.reminder;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.util.Log;

import app.backup.BaseDao;
import app.backup.ExtraSchema;
import app.model.Fillup;
import app.model.Vehicle;

import com.ixvivia.logbook.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Backs ReminderSetting; Fillup fields map as station name and id to name and serviceId, months
 * to month, and distance, checkMonth and checkDistance to the columns of the same names.
 */
public class ReminderSettingDaoImpl extends BaseDao implements ReminderSettingDao, BaseColumns, ExtraSchema {

    public ReminderSettingDaoImpl(Context context) {
        super(context, "ReminderSetting");
    }

    /**
     * findByVehicle sorts ascending by this column, so settings come back ordered by name.
     */
    @Override
    public String getSortColumn() {
        return "name";
    }

    /**
     * Returns the same string resource as getUpdateConstraintMessage, so saves and updates share
     * one text.
     */
    @Override
    protected String getSaveConstraintMessage() {
        return getContext().getString(R.string.database_save_unique_constraint_parameter);
    }

    @Override
    protected String getUpdateConstraintMessage() {
        return getContext().getString(R.string.database_save_unique_constraint_parameter);
    }

    // ---------------------------------------------------------------------------------------------
    // Save methods
    // ---------------------------------------------------------------------------------------------

    @Override
    public long save(Fillup entity) {
        // An id of -1 sends the entity to insert, which writes the generated id back; any other id
        // updates that row.
        return entity.getId() == -1 ? insert(entity) : update(entity);
    }

    // ---------------------------------------------------------------------------------------------
    // Delete methods
    // ---------------------------------------------------------------------------------------------

    public String deleteById(long id) {
        return deleteRow(id);
    }

    @Override
    public String delete(Fillup entity) {
        return deleteById(entity.getId());
    }

    // ---------------------------------------------------------------------------------------------
    // Insert methods
    // ---------------------------------------------------------------------------------------------

    public long insertValues(ContentValues values) {
        return insertRow(values);
    }

    public long insert(Fillup entity) {
        // Insert a new reminder setting row into the database table.
        ContentValues values = new ContentValues();

        // name and serviceId both come from the station, so the stored name is a copy of the
        // station's name at save time. Station and vehicle must be non-null.
        values.put("name",
                entity.getStation().getName());
        values.put("vehicleId",
                entity.getVehicle().getId());
        values.put("serviceId",
                entity.getStation().getId());
        values.put("month",
                entity.getMonths());
        values.put("distance",
                entity.getDistance());
        values.put("checkMonth",
                entity.isCheckMonth() ? 1 : 0);
        values.put("checkDistance",
                entity.isCheckDistance() ? 1 : 0);

        // The generated id is set on the entity so the next save takes the update path.
        long id = insertValues(values);
        entity.setId(id);
        return id;
    }

    // ---------------------------------------------------------------------------------------------
    // Update methods
    // ---------------------------------------------------------------------------------------------

    public int update(Fillup entity) {
        // Writes every column that insert writes, so an update replaces the whole setting. Moving
        // it to a vehicle and service pair already used by another row breaks the unique index.
        ContentValues values = new ContentValues();

        values.put("name",
                entity.getStation().getName());
        values.put("vehicleId",
                entity.getVehicle().getId());
        values.put("serviceId",
                entity.getStation().getId());
        values.put("month",
                entity.getMonths());
        values.put("distance",
                entity.getDistance());
        values.put("checkMonth",
                entity.isCheckMonth() ? 1 : 0);
        values.put("checkDistance",
                entity.isCheckDistance() ? 1 : 0);

        // The row is matched by the entity's id.
        return super.updateRow(entity.getId(), values);
    }

    // ---------------------------------------------------------------------------------------------
    // Query methods
    // ---------------------------------------------------------------------------------------------

    @Override
    public ReminderSettingCursor findByVehicle(Vehicle item) {

        StringBuilder where = new StringBuilder();
        List<String> selectionCriteria = new ArrayList<>();

        String sortBy = getSortColumn();
        String sortOrder = "asc";
        // A vehicle id of -1 adds no filter, so the query returns the settings of every vehicle;
        // otherwise the id is bound. Example: vehicle 3 gives "vehicleId = ?" with the arguments
        // ["3"].
        if (item.getId() != -1) {
            where.append("vehicleId").append(" = ?");
            selectionCriteria.add(Long.toString(item.getId()));
        }

        // Empty criteria become a null selection and null arguments, which means no WHERE clause.
        String whereClause = where.length() > 0 ? where.toString() : null;

        String[] selectionArgs = !selectionCriteria.isEmpty()
                ? selectionCriteria.toArray(new String[selectionCriteria.size()])
                : null;

        return queryReminders(null, whereClause, selectionArgs, sortBy, sortOrder, null);
    }

    public ReminderSettingCursor queryReminders(
            String[] projection,
            String selection,
            String[] selectionArgs,
            String sortBy,
            String sortOrder,
            String newLimit) {
        // The cast assumes queryEntities yields a ReminderSettingCursor for this DAO.
        return (ReminderSettingCursor) queryEntities(
                projection, selection, selectionArgs, sortBy, sortOrder, newLimit);
    }

    @Override
    public Fillup getById(long id) {
        return (Fillup) super.findById(id);
    }

    @Override
    public List<Object> listAll() {
        return super.listAll();
    }

    @Override
    public ReminderSettingCursor getLoader() {
        return (ReminderSettingCursor) queryAllEntities();
    }

    // ---------------------------------------------------------------------------------------------
    // Sync methods
    // ---------------------------------------------------------------------------------------------

    @Override
    public JSONArray exportAll() {
        return getAllAsJson();
    }

    // ---------------------------------------------------------------------------------------------
    // Extra methods
    // ---------------------------------------------------------------------------------------------

    @Override
    public void createExtras(SQLiteDatabase db) {
        // The name comes from a string resource and the distance from an integer resource.
        String name = getContext().getString(R.string.table_service_oil_change);
        int distance = getContext().getResources().getInteger(R.integer.default_reminder_setting_oil_change_distance);
        // Seeds one setting with vehicleId 1, serviceId 10, month 6, the resource distance, and
        // both checks set to 1. The name is bound as a parameter, while the integer distance is
        // concatenated into the SQL. A second run would hit the unique index on vehicleId and
        // serviceId.
        db.execSQL("insert into ReminderSetting"
                + " ("
                + "name"
                + ", "
                + "vehicleId"
                + ", "
                + "serviceId"
                + ", "
                + "month"
                + ", "
                + "distance"
                + ", "
                + "checkMonth"
                + ", "
                + "checkDistance"
                + ")"
                + " values (?, 1, 10, 6, " + distance + ", 1, 1)", new Object[]{name});
        Log.d("ReminderSettingDaoImpl", "default data inserted: ReminderSetting");
    }

    // ---------------------------------------------------------------------------------------------
    // Overridden methods
    // ---------------------------------------------------------------------------------------------

    @Override
    public void onCreate(SQLiteDatabase db) {
        // When foreign keys are enforced, deleting a vehicle or a service cascades to its
        // settings. The unique index allows at most one setting per non-null vehicle and service
        // pair, since SQLite lets rows with null keys repeat.
        db.execSQL("create table ReminderSetting (_id INTEGER PRIMARY KEY, name TEXT, vehicleId INTEGER, serviceId INTEGER, month INTEGER, distance INTEGER, checkMonth INTEGER, checkDistance INTEGER, FOREIGN KEY (vehicleId) REFERENCES Vehicle (_id) ON DELETE CASCADE, FOREIGN KEY (serviceId) REFERENCES Service (_id) ON DELETE CASCADE );");
        db.execSQL("CREATE UNIQUE INDEX unique_ReminderSetting_vehicleId_serviceId ON ReminderSetting (vehicleId, serviceId)");
        Log.d("ReminderSettingDaoImpl", "table ReminderSetting created");
    }

    @Override
    public void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 1 => 2
        if (oldVersion == 1 && newVersion == 2) {
            // Each block matches one exact version pair, so a jump such as 1 to 3 runs neither.
            Log.d("ReminderSettingDaoImpl", "table ReminderSetting"
                    + " before update, versions: " + oldVersion + " => " + newVersion);
            db.beginTransaction();
            try {
                // The added columns start null in existing rows, so each one is set to 1 right
                // after it is added, turning both checks on for settings made before version 2.
                db.execSQL("alter table ReminderSetting add column checkMonth INTEGER");
                db.execSQL("update ReminderSetting set checkMonth = 1");
                db.execSQL("alter table ReminderSetting add column checkDistance INTEGER");
                db.execSQL("update ReminderSetting set checkDistance = 1");
                // Success is marked only after all four statements; if any of them fails,
                // endTransaction rolls every change back.
                db.setTransactionSuccessful();
                Log.d("ReminderSettingDaoImpl", "table ReminderSetting"
                        + " updated, versions: " + oldVersion + " => " + newVersion);
            } finally {
                db.endTransaction();
            }
        }
        // 2 => 3
        if (oldVersion == 2 && newVersion == 3) {
            Log.d("ReminderSettingDaoImpl", "table ReminderSetting"
                    + " before update, versions: " + oldVersion + " => " + newVersion);
            db.beginTransaction();
            try {
                // Fails if existing rows already repeat a vehicle and service pair; the
                // transaction then rolls back and the exception propagates.
                db.execSQL("CREATE UNIQUE INDEX unique_ReminderSetting_vehicleId_serviceId ON ReminderSetting (vehicleId, serviceId)");
                db.setTransactionSuccessful();
                Log.d("ReminderSettingDaoImpl", "table ReminderSetting"
                        + " updated, versions: " + oldVersion + " => " + newVersion);
            } finally {
                db.endTransaction();
            }
        }
    }
}

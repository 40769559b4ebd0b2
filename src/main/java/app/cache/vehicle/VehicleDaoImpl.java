/*
 * Keeps vehicles in the Vehicle table and maps them to and from Vehicle objects. Units are stored
 * as integer codes, and the default fuel and payment types as row ids; only the fuel type id has a
 * foreign key. save routes new entities to insertVehicle and stored ones to updateVehicle, and
 * createExtras seeds one vehicle. deleteById refuses to remove the last row, and getAllVehicles
 * walks the cursor that getCursor returns.
 */
package app.cache.vehicle;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.util.Log;

import app.backup.BaseDao;
import app.backup.DatabaseHelperHolder;
import app.backup.ExtraSchema;
import app.vehicle.list.VehicleCursor;
import app.model.Vehicle;

import com.ixvivia.logbook.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * DAO for the "Vehicle" table. The insurancePolicy column is written from Vehicle.getInsurancePolicy().
 */
public class VehicleDaoImpl extends BaseDao implements VehicleDao, BaseColumns, ExtraSchema {

    public VehicleDaoImpl(Context context) {
        super(context, "Vehicle");
    }

    // The last remaining vehicle cannot be deleted; a message is returned instead.
    public String deleteById(long id) {
        // The whole table is queried only to count rows. With two or more vehicles the delete
        // proceeds; with one or none the constraint message comes back. The cursor is closed on
        // both paths before returning.
        SQLiteDatabase db = DatabaseHelperHolder.getInstance(getContext()).getReadableDatabase();

        Cursor c = db.query("Vehicle", null, null, null, null, null, null);
        if (c.getCount() > 1) {
            c.close();
            return super.deleteRow(id);
        } else {
            c.close();
            return getContext().getString(R.string.database_delete_vehicle_constraint);
        }
    }

    @Override
    public String delete(Vehicle entity) {
        return this.deleteById(entity.getId());
    }

    public long insertValues(ContentValues values) {
        return super.insertRow(values);
    }


    @Override
    public Vehicle findVehicle(long id) {
        return (Vehicle) super.findById(id);
    }


    @Override
    public List<Object> listVehicles() {
        return super.listAll();
    }

    @Override
    public VehicleCursor getCursor() {
        // Relies on BaseDao building a VehicleCursor for this table; otherwise the cast throws
        // ClassCastException.
        return (VehicleCursor) super.queryAllEntities();
    }

    @Override
    public void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Acts only on the exact step from version 3 to 4, turning NULL notes into empty strings
        // inside a transaction that rolls back if the update throws.
        switch (oldVersion) {
            case 3:
                switch (newVersion) {
                    case 4:
                        String tableName = "Vehicle";
                        Log.d("VehicleDaoImpl", "table " + tableName + " before update, versions: " + oldVersion + " => " + newVersion);
                        db.beginTransaction();
                        try {
                            db.execSQL("update Vehicle set notes = ''  where notes isnull");
                            db.setTransactionSuccessful();
                            Log.d("VehicleDaoImpl", "table " + tableName + " updated, versions: " + oldVersion + " => " + newVersion);
                        } finally {
                            db.endTransaction();
                        }

                }
        }
    }

    @Override
    public JSONArray exportAll() {
        return super.getAllAsJson();
    }

    @Override
    public void createExtras(SQLiteDatabase db) {
        // The nine placeholders follow the column list from make onward, so a column added to one
        // list must be added to the other in the same place. The name is a literal empty string,
        // and year and the two default-type ids stay NULL.
        Vehicle entity = new Vehicle(true);
        // The insurancePolicy slot takes getInsurancePolicy(), as insertVehicle and updateVehicle also do.
        db.execSQL("insert into Vehicle" +
                " (name, make, model, distanceUnit, fuelUnit, consumptionUnit, vin, licensePlate, insurancePolicy, notes) values "
                + "('', ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                new Object[]{
                        getContext().getString(R.string.table_vehicle_make),
                        getContext().getString(R.string.table_vehicle_model),
                        entity.getDistanceUnit().getCode(),
                        entity.getVolumeUnit().getCode(),
                        entity.getConsumptionUnit().getCode(),
                        entity.getVin(),
                        entity.getPlate(),
                        entity.getInsurancePolicy(),
                        entity.getNotes()
                });

        Log.d("VehicleDaoImpl", "default data inserted: Vehicle");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String tableName = "Vehicle";
        // ON DELETE RESTRICT makes SQLite refuse to delete a FuelType row still named as a
        // vehicle's default, when foreign keys are enabled on the connection. defaultPaymentTypeId
        // has no such constraint.
        db.execSQL("create table " + tableName + " (" +
                _ID + " INTEGER PRIMARY KEY, " +
                "defaultFuelTypeId INTEGER, " +
                "defaultPaymentTypeId INTEGER, " +
                "name TEXT, " +
                "year INTEGER, " +
                "make TEXT, " +
                "model TEXT, " +
                "distanceUnit INTEGER, " +
                "fuelUnit INTEGER, " +
                "consumptionUnit INTEGER, " +
                "vin TEXT, " +
                "licensePlate TEXT, " +
                "insurancePolicy TEXT, " +
                "notes TEXT, " +
                "FOREIGN KEY (defaultFuelTypeId) REFERENCES FuelType (_id) ON DELETE RESTRICT " +
                ");");
        Log.d("VehicleDaoImpl", "table " + tableName + " created");
    }

    @Override
    public long save(Vehicle entity) {
        // An id of -1 means not yet stored: the new row id is returned and set on the entity.
        // Otherwise the int count from updateRow is returned, widened to long.
        if (entity.getId() == -1) {
            return insertVehicle(entity);
        } else {
            return updateVehicle(entity);
        }
    }

    @Override
    public long insertVehicle(Vehicle entity) {
        ContentValues values = new ContentValues();
        // The name column stores getBaseDescription(), not a separate name field.
        values.put("name", entity.getBaseDescription());
        // Null references are left out, so the new row holds NULL in those columns.
        if (entity.getDefaultFuelType() != null) {
            values.put("defaultFuelTypeId", entity.getDefaultFuelType().getId());
        }
        if (entity.getDefaultPaymentType() != null) {
            values.put("defaultPaymentTypeId", entity.getDefaultPaymentType().getId());
        }
        // Each unit is stored as its integer code, matching the INTEGER columns created in
        // onCreate.
        values.put("distanceUnit", entity.getDistanceUnit().getCode());
        values.put("fuelUnit", entity.getVolumeUnit().getCode());
        values.put("consumptionUnit", entity.getConsumptionUnit().getCode());
        values.put("year", entity.getYear());
        values.put("make", entity.getMake());
        values.put("model", entity.getModel());
        values.put("vin", entity.getVin());
        values.put("licensePlate", entity.getPlate());
        values.put("insurancePolicy", entity.getInsurancePolicy());
        values.put("notes", entity.getNotes());

        long id = insertValues(values);
        entity.setId(id);
        return id;
    }

    @Override
    public int updateVehicle(Vehicle entity) {
        ContentValues values = new ContentValues();

        values.put("name", entity.getBaseDescription());

        // On update a missing reference is written as NULL, so any earlier id is overwritten.
        if (entity.getDefaultFuelType() != null) {
            values.put("defaultFuelTypeId", entity.getDefaultFuelType().getId());
        } else {
            values.putNull("defaultFuelTypeId");
        }
        if (entity.getDefaultPaymentType() != null) {
            values.put("defaultPaymentTypeId", entity.getDefaultPaymentType().getId());
        } else {
            values.putNull("defaultPaymentTypeId");
        }
        values.put("distanceUnit", entity.getDistanceUnit().getCode());
        values.put("fuelUnit", entity.getVolumeUnit().getCode());
        values.put("consumptionUnit", entity.getConsumptionUnit().getCode());
        values.put("year", entity.getYear());
        values.put("make", entity.getMake());
        values.put("model", entity.getModel());
        values.put("vin", entity.getVin());
        values.put("licensePlate", entity.getPlate());
        values.put("insurancePolicy", entity.getInsurancePolicy());
        values.put("notes", entity.getNotes());

        return super.updateRow(entity.getId(), values);
    }

    @Override
    public List<Vehicle> getAllVehicles() {
        List<Vehicle> list = new ArrayList<>();
        VehicleCursor cursor = getCursor();
        // On an empty table moveToFirst is false, which yields an empty list. Otherwise every row
        // is read in order until moveToNext fails, and the cursor is closed before the list is
        // returned.
        if (cursor.moveToFirst()) {
            do {
                Vehicle vehicle = cursor.readItem();
                list.add(vehicle);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }
}

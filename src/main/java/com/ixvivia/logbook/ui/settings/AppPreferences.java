/*
 * Stores two user settings in separate private SharedPreferences files: the id of the default
 * vehicle and whether backup file names include a timestamp. One process-wide instance is kept,
 * built from the application context. getDefaultVehicle resolves the stored id through the vehicle
 * DAO. When that lookup returns null, it falls back to the first vehicle in the cursor and saves
 * that vehicle as the new default.
 */
package com.ixvivia.logbook.ui.settings;

import android.content.Context;
import android.content.SharedPreferences;

import app.backup.DaoFactory;
import app.vehicle.list.VehicleCursor;
import app.model.Vehicle;

public class AppPreferences {

    private static final String PREFS_DEFAULT_VEHICLE_FILE = "com.ixvivia.logbook.PREFS_DEFAULT_VEHICLE_FILE";
    private static final String DEFAULT_VEHICLE_ID = "DEFAULT_VEHICLE_ID";

    private static final String PREFS_BACKUP_FILE = "com.ixvivia.logbook.PREFS_BACKUP_FILE";
    private static final String INCLUDE_TIMESTAMP_IN_FILE_NAME = "INCLUDE_TIMESTAMP_IN_FILE_NAME";

    private static AppPreferences instance;
    private Context context;

    private AppPreferences(Context ctx) {
        context = ctx;
    }

    public static AppPreferences getInstance(Context ctx) {
        if (instance == null) {
            // Keeps the application context, not the caller's activity, so the singleton never
            // holds an activity. Later calls ignore their argument.
            instance = new AppPreferences(ctx.getApplicationContext());
        }
        return instance;
    }

    public Vehicle getDefaultVehicle() {
        // Restore preferences
        SharedPreferences settings = context.getSharedPreferences(PREFS_DEFAULT_VEHICLE_FILE, Context.MODE_PRIVATE);
        // With nothing saved yet, id 1 is tried.
        long vehicleId = settings.getLong(DEFAULT_VEHICLE_ID, 1);

        Vehicle vehicle = DaoFactory.getInstance(context).createVehicleDao().findVehicle(vehicleId);

        // if there is no default vehicle - get first from database and set it as default
        if (vehicle == null) {
            VehicleCursor cursor = DaoFactory.getInstance(context).createVehicleDao().getCursor();
            // If the table is empty there is no first row, so null is returned and no default is
            // saved.
            if (cursor.moveToFirst()) {
                vehicle = cursor.readItem();
                // set the first vehicle as current if it is not set
                setDefaultVehicle(vehicle);
            }
            // Closed on both branches, whether or not a row was found.
            cursor.close();
        }

        return vehicle;
    }

    public void setDefaultVehicle(Vehicle vehicle) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_DEFAULT_VEHICLE_FILE, Context.MODE_PRIVATE);
        // apply writes to disk asynchronously, but a read right after it in the same process
        // already sees the new id.
        settings.edit().putLong(DEFAULT_VEHICLE_ID, vehicle.getId()).apply();
    }

    public boolean isIncludeTimestampInFileName() {
        SharedPreferences settings = context.getSharedPreferences(PREFS_BACKUP_FILE, Context.MODE_PRIVATE);
        // Timestamps are included until the user turns them off.
        return settings.getBoolean(INCLUDE_TIMESTAMP_IN_FILE_NAME, true);
    }

    public void setIncludeTimestampInFileName(boolean include) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_BACKUP_FILE, Context.MODE_PRIVATE);
        settings.edit().putBoolean(INCLUDE_TIMESTAMP_IN_FILE_NAME, include).apply();
    }
}

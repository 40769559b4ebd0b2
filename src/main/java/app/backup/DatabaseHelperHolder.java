/*
 * Keeps one process-wide LogbookDbHelper and hands out its readable and writable databases. The
 * helper is built on first use from a list of DAOs and a second list in which five of those DAO
 * kinds are cast to ExtraSchema.
 */
package app.backup;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHelperHolder {
    private static DatabaseHelperHolder instance;
    private LogbookDbHelper database;

    private DatabaseHelperHolder(Context context) {

        // Eleven DAOs, including the event DAO and two view DAOs that buildBackupJson does not
        // export.
        List<Dao> daoList = new ArrayList<Dao>();
        daoList.add(DaoFactory.getInstance(context).createFuelTypeDao());
        daoList.add(DaoFactory.getInstance(context).createLocationDao());
        daoList.add(DaoFactory.getInstance(context).createPaymentTypeDao());
        daoList.add(DaoFactory.getInstance(context).createServiceDao());
        daoList.add(DaoFactory.getInstance(context).createVehicleDao());
        daoList.add(DaoFactory.getInstance(context).createMaintenanceDao());
        daoList.add(DaoFactory.getInstance(context).createMaintenanceDetailDao());
        daoList.add(DaoFactory.getInstance(context).createReminderSettingDao());
        daoList.add(DaoFactory.getInstance(context).createEventDao());
        daoList.add(DaoFactory.getInstance(context).createMaintenanceViewDao());
        daoList.add(DaoFactory.getInstance(context).createMaintenanceDetailViewDao());

        List<ExtraSchema> extraSchemaList = new ArrayList<ExtraSchema>();
        // Each cast throws ClassCastException during construction if that DAO doesn't implement
        // ExtraSchema.
        extraSchemaList.add((ExtraSchema) DaoFactory.getInstance(context).createFuelTypeDao());
        extraSchemaList.add((ExtraSchema) DaoFactory.getInstance(context).createPaymentTypeDao());
        extraSchemaList.add((ExtraSchema) DaoFactory.getInstance(context).createServiceDao());
        extraSchemaList.add((ExtraSchema) DaoFactory.getInstance(context).createVehicleDao());
        extraSchemaList.add((ExtraSchema) DaoFactory.getInstance(context).createReminderSettingDao());

        this.database = new LogbookDbHelper(context, daoList, extraSchemaList);
    }

    /**
     * The context is used only on the first call; later calls get the same helper.
     */
    public static DatabaseHelperHolder getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelperHolder(context);
        }
        return instance;
    }

    public SQLiteDatabase getReadableDatabase() {
        return database.getReadableDatabase();
    }

    /**
     * Restore takes its transaction database from here and closes it after a successful commit.
     */
    public SQLiteDatabase getWritableDatabase() {
        return database.getWritableDatabase();
    }

}

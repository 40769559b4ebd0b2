/*
 * Checks the app's database on first use and two save rules through the DAOs from DaoFactory.
 * setUp clears the static singletons, so the first DaoFactory.getInstance call in each test starts
 * from an empty database. The first test compares seeded rows, default units and the three views
 * with the app's own resources. The other two tests check that a name differing only in case is
 * refused with a toast, and that a cursor obtained before a save is still readable and counts the
 * saved row.
 */
package app.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.ixvivia.logbook.ui.Screens.resetSingletons;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixvivia.logbook.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.db.fueltype.FuelTypeDao;
import app.model.DistanceUnit;
import app.model.Fillup;
import app.model.FuelEconomyUnit;
import app.model.FuelUnit;
import app.model.Merchant;
import app.model.Vehicle;

/**
 * The app's database on first use: tables, views and default rows, reached the way the app
 * reaches them (DaoFactory's DAOs over DatabaseHelperHolder).
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    /**
     * JUnit builds a new test instance for each method, so this is always the current test's
     * application.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Robolectric gives every test a fresh application and database file, but the static
        // singletons survive; drop them so the first use below really is the first use.
        resetSingletons();
    }

    @Test
    public void firstUseCreatesSchemaAndSeedsDefaults() {
        DaoFactory daos = DaoFactory.getInstance(context);

        // Expected values come from the same resources the seeding reads, not literals, so the
        // checks hold whatever strings those arrays contain.
        String[] fuelTypes = context.getResources().getStringArray(R.array.table_fuel_type_default_values);
        // Requires the first array entry to get id 1 and requires one row per entry, with nothing
        // else added.
        assertEquals(fuelTypes[0], daos.createFuelTypeDao().findById(1).getName());
        assertEquals(fuelTypes.length, daos.createFuelTypeDao().getAll().size());
        assertEquals(context.getResources().getStringArray(R.array.table_payment_type_default_values).length,
                daos.createPaymentTypeDao().listAll().size());
        // The seeded service with id 10 must be the oil change.
        assertEquals(context.getString(R.string.table_service_oil_change),
                daos.createServiceDao().findService(10).getName());

        Vehicle vehicle = daos.createVehicleDao().findVehicle(1);
        assertEquals(context.getString(R.string.table_vehicle_make), vehicle.getMake());
        assertEquals(context.getString(R.string.table_vehicle_model), vehicle.getModel());
        // Robolectric's default locale is en_US.
        assertEquals(DistanceUnit.MILE, vehicle.getDistanceUnit());
        assertEquals(FuelUnit.GALLON_US, vehicle.getVolumeUnit());
        assertEquals(FuelEconomyUnit.MPG_US, vehicle.getConsumptionUnit());
        assertEquals(1, daos.createVehicleDao().getAllVehicles().size());

        // The seeded reminder 1 ties vehicle 1 to the oil-change service every 6 months, and to
        // the distance held in the integer resource.
        Fillup reminder = daos.createReminderSettingDao().getById(1);
        assertEquals(1, reminder.getVehicle().getId());
        assertEquals(context.getString(R.string.table_service_oil_change), reminder.getStation().getName());
        assertEquals(6, reminder.getMonths());
        assertEquals(context.getResources().getInteger(R.integer.default_reminder_setting_oil_change_distance),
                reminder.getDistance());

        // The views are there and read; no oil change is logged yet, so no event is due.
        Cursor events = daos.createEventDao().queryAll();
        assertEquals(0, events.getCount());
        events.close();
        // sqlite_master has one row per schema object. With three distinct bound names, a count of
        // 3 means every view exists.
        SQLiteDatabase db = DatabaseHelperHolder.getInstance(context).getReadableDatabase();
        Cursor views = db.rawQuery("select name from sqlite_master where type = 'view' and name in (?, ?, ?)",
                new String[]{"vMaintenance", "vMaintenanceDetail", "Event"});
        assertEquals(3, views.getCount());
        views.close();
    }

    @Test
    public void fuelTypeNamesAreUniqueIgnoringCase() {
        FuelTypeDao dao = DaoFactory.getInstance(context).createFuelTypeDao();
        // Counting first keeps the final check independent of how many fuel types were seeded.
        int before = dao.getAll().size();

        Merchant first = new Merchant();
        first.setName("Biodiesel");
        // A positive return is taken as success for a new name.
        assertTrue(dao.save(first) > 0);

        Merchant second = new Merchant();
        second.setName("BIODIESEL");
        // "BIODIESEL" differs from the saved name only in case. The save must return -1 and show
        // the unique-name toast.
        assertEquals(-1, dao.save(second));
        assertEquals(context.getString(R.string.database_save_unique_constraint_name),
                ShadowToast.getTextOfLatestToast());
        // Only the first of the two saves may have added a row.
        assertEquals(before + 1, dao.getAll().size());
    }

    @Test
    public void saveLeavesACursorThatIsStillBeingLoadedReadable() {
        FuelTypeDao dao = DaoFactory.getInstance(context).createFuelTypeDao();
        // A list's loader has queried, and fills its cursor, while a save runs.
        Cursor list = dao.getCursor();
        Merchant added = new Merchant();
        added.setName("Biodiesel");
        dao.save(added);
        // getCount is first called after the save. The cursor must still be usable and must count
        // the added row, so its count equals the table size after the save.
        assertEquals(dao.getAll().size(), list.getCount());
        list.close();
    }
}

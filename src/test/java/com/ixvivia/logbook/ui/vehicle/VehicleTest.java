/*
 * Drives the vehicle screens end to end in Robolectric: from the drawer item on the service list
 * to the vehicle list, through the editor opened by add or by item click, and back with the
 * editor's result. Each test resets singletons and makes AsyncTasks run inline, so DAO work is
 * done before the next check. Results are checked against the vehicle DAO, raw SQL through query,
 * the list adapter and the latest toast. Except the add test, which empties the tables first, the
 * tests rely on one seeded vehicle being present. The delete tests cover a plain delete and the
 * two refusals: the only vehicle, and a vehicle still used by an entry.
 */
package com.ixvivia.logbook.ui.vehicle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.ixvivia.logbook.ui.Screens.*;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import org.robolectric.RuntimeEnvironment;

import com.ixvivia.logbook.R;
import com.ixvivia.logbook.ui.service.ServiceListActivity;
import com.ixvivia.logbook.ui.settings.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.List;

import app.backup.DaoFactory;
import app.backup.DatabaseHelperHolder;
import app.cache.vehicle.VehicleDao;
import app.format.DistanceLabels;
import app.model.DistanceUnit;
import app.model.EntryType;
import app.model.FuelEconomyUnit;
import app.model.FuelUnit;
import app.model.LogEntry;
import app.model.Vehicle;

/**
 * Vehicles: list, add, edit and delete, through the real screens and select dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public class VehicleTest {

    /**
     * The application context, shared by the DAO, SQL and preference helpers.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        resetSingletons();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void drawerItemListsEveryVehicleWithUnitsAndDefaults() {
        // Both defaults are set to id 1 so that Van's row shows non-empty fuel and payment type
        // names.
        Vehicle second = new Vehicle(false);
        second.setName("Van");
        second.setMake("Ford");
        second.setModel("Transit");
        second.setDistanceUnit(DistanceUnit.KILOMETER);
        second.setVolumeUnit(FuelUnit.LITER);
        second.setConsumptionUnit(FuelEconomyUnit.LITER_PER_100KM);
        second.setDefaultFuelType(DaoFactory.getInstance(context).createFuelTypeDao().findById(1));
        second.setDefaultPaymentType(DaoFactory.getInstance(context).createPaymentTypeDao().getById(1));
        dao().insertVehicle(second);

        // start comes from Screens; a null intent is passed when no request intent is needed.
        Activity host = start(ServiceListActivity.class, null);
        host.findViewById(R.id.vehicle).performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        // The drawer click only records the intent; the list is then started with that same
        // intent.
        assertEquals(VehicleListActivity.class.getName(), started.getComponent().getClassName());

        Activity list = start(VehicleListActivity.class, started);
        List<Vehicle> stored = dao().getAllVehicles();
        // The seeded vehicle plus Van.
        assertEquals(2, stored.size());
        assertEquals(stored.size(), listView(list).getAdapter().getCount());
        // Rows are found by shown name, so the test assumes no particular sort order.
        TextView[] row = row(list, "Van");
        assertEquals("Van", row[0].getText().toString());
        assertEquals(DistanceLabels.getInstance(context).getShortLabel(DistanceUnit.KILOMETER), row[1].getText().toString());
        assertEquals(second.getDefaultFuelType().getName(), row[2].getText().toString());
        assertEquals(second.getDefaultPaymentType().getName(), row[3].getText().toString());

        // The seeded vehicle has no defaults: bound into Van's row as a recycled view, it shows none.
        ListView listView = listView(list);
        int van = shownNames(list).indexOf("Van");
        // With exactly two rows the other position is 1 - van: if Van is row 0 this binds row 1,
        // and the reverse. Reusing a view already bound to Van checks that the adapter clears
        // default fields rather than leaving Van's names in them.
        android.view.View recycled = listView.getAdapter().getView(1 - van, listView.getAdapter().getView(van, null, listView), listView);
        assertEquals("", text(recycled, R.id.default_fuel_type));
        assertEquals("", text(recycled, R.id.default_payment_type));
    }

    @Test
    public void addThroughEditorStoresEveryFieldAndFirstVehicleBecomesDefault() {
        // ReminderSetting rows carry a vehicleId, so they are cleared before the vehicles.
        sql("DELETE FROM ReminderSetting");
        sql("DELETE FROM Vehicle");
        // The list starts empty, so the vehicle added next is the first one and should become the
        // default.
        Activity list = start(VehicleListActivity.class, null);

        Intent request = clickAdd(list, VehicleActivity.class);
        AppCompatActivity editor = start(VehicleActivity.class, request);
        type(editor, R.id.name, "Daily");
        type(editor, R.id.make, "Skoda");
        type(editor, R.id.model, "Octavia");
        type(editor, R.id.vin, "VIN123");
        type(editor, R.id.license_plate, "AB-12");
        type(editor, R.id.insurance_policy, "POL-9");
        type(editor, R.id.notes, "blue");
        // pick chooses the option for which the predicate holds; withId(2) picks the fuel and
        // payment type with id 2.
        pick(editor, R.id.year, o -> Integer.valueOf(2015).equals(o));
        pick(editor, R.id.distance_unit, o -> o == DistanceUnit.KILOMETER);
        pick(editor, R.id.fuel_unit, o -> o == FuelUnit.LITER);
        pick(editor, R.id.consumption_unit, o -> o == FuelEconomyUnit.KM_PER_LITER);
        pick(editor, R.id.default_fuel_type, withId(2));
        pick(editor, R.id.default_payment_type, withId(2));
        // Saving must finish the editor; its result is then handed back to the list, which
        // refreshes.
        saveAndReturn(list, editor, request);

        List<Vehicle> stored = dao().getAllVehicles();
        assertEquals(1, stored.size());
        Vehicle v = stored.get(0);
        assertEquals("Daily|Skoda|Octavia|VIN123|AB-12|POL-9|blue|2015",
                String.join("|", v.getBaseDescription(), v.getMake(), v.getModel(), v.getVin(), v.getPlate(),
                        v.getInsurancePolicy(), v.getNotes(), v.getYearText()));
        assertEquals(DistanceUnit.KILOMETER, v.getDistanceUnit());
        assertEquals(FuelUnit.LITER, v.getVolumeUnit());
        assertEquals(FuelEconomyUnit.KM_PER_LITER, v.getConsumptionUnit());
        assertEquals(2, v.getDefaultFuelType().getId());
        assertEquals(2, v.getDefaultPaymentType().getId());
        assertEquals(1, listView(list).getAdapter().getCount());
        // Saving the first vehicle into an empty table made it the default vehicle.
        assertEquals(v.getId(), AppPreferences.getInstance(context).getDefaultVehicle().getId());

        // A later vehicle does not replace the default.
        request = clickAdd(list, VehicleActivity.class);
        AppCompatActivity second = start(VehicleActivity.class, request);
        type(second, R.id.make, "Fiat");
        type(second, R.id.model, "Panda");
        // Only make and model are set on this one; the other fields keep their editor defaults.
        saveAndReturn(list, second, request);
        assertEquals(2, listView(list).getAdapter().getCount());
        // The default still points at the first vehicle.
        assertEquals(v.getId(), AppPreferences.getInstance(context).getDefaultVehicle().getId());
    }

    @Test
    public void editChangesUnitAndRecalculatesEntriesConsumption() {
        Vehicle seed = dao().getAllVehicles().get(0);
        seed.setDistanceUnit(DistanceUnit.MILE);
        seed.setVolumeUnit(FuelUnit.GALLON_US);
        seed.setConsumptionUnit(FuelEconomyUnit.MPG_US);
        // The units are written before any fill-up, so consumption is first computed in miles and
        // US gallons.
        dao().updateVehicle(seed);
        addFillUp(seed, 1000, 1);
        addFillUp(seed, 1300, 2);
        // From odometer 1000 to 1300 on 10 gallons is 30 mpg, and it is read from the
        // lower-odometer row, which is where the test expects the value to be stored.
        assertEquals(30.0, firstConsumption(), 0.001);

        Activity list = start(VehicleListActivity.class, null);
        ListView listView = listView(list);
        // Clicking row 0 opens the editor for that vehicle; the request intent is read back from
        // the list's shadow.
        listView.performItemClick(listView.getAdapter().getView(0, null, listView), 0, listView.getAdapter().getItemId(0));
        Intent request = shadowOf(list).getNextStartedActivity();
        AppCompatActivity editor = start(VehicleActivity.class, request);
        // The editor is filled from the stored vehicle before anything is typed.
        assertEquals(seed.getMake(), ((EditText) editor.findViewById(R.id.make)).getText().toString());
        type(editor, R.id.model, "Renamed");
        pick(editor, R.id.consumption_unit, o -> o == FuelEconomyUnit.LITER_PER_100KM);
        saveAndReturn(list, editor, request);

        // Saving the new consumption unit recalculates stored entries: 37.85 l per 482.8 km is
        // 7.84 l/100 km, and the check expects 7.8 within 0.001, so the stored value has one
        // decimal.
        Vehicle edited = dao().findVehicle(seed.getId());
        assertEquals("Renamed", edited.getModel());
        assertEquals(FuelEconomyUnit.LITER_PER_100KM, edited.getConsumptionUnit());
        // The vehicle has no default fuel type or payment type: those references stay empty (NULL).
        assertEquals("null|null", query("SELECT defaultFuelTypeId, defaultPaymentTypeId FROM Vehicle WHERE _id = " + seed.getId()).get(0));
        // 300 miles on 10 US gallons: 37.85 l over 482.8 km.
        assertEquals(7.8, firstConsumption(), 0.001);
        // The list shows the edited vehicle's name after the result is returned.
        assertTrue(shownNames(list).contains(edited.getName()));
    }

    @Test
    public void deleteRemovesCheckedVehicle() {
        Vehicle spare = new Vehicle(true);
        spare.setMake("Spare");
        spare.setModel("Car");
        dao().insertVehicle(spare);
        Activity list = start(VehicleListActivity.class, null);

        // deleteThroughList works by the row's shown name, here make and model.
        deleteThroughList(list, "Spare Car");
        // No toast means the delete was not refused.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(1, dao().getAllVehicles().size());
        assertEquals(1, listView(list).getAdapter().getCount());
    }

    @Test
    public void deletingOnlyVehicleOrOneEntriesUseIsRefused() {
        Vehicle only = dao().getAllVehicles().get(0);
        Activity list = start(VehicleListActivity.class, null);
        // The seeded vehicle is the only one, so its delete must be refused.
        deleteThroughList(list, only.getName());
        assertEquals(context.getString(R.string.database_delete_vehicle_constraint), ShadowToast.getTextOfLatestToast());
        assertEquals(1, dao().getAllVehicles().size());

        // With a second vehicle the count check passes, and the entry's foreign key refuses it.
        Vehicle other = new Vehicle(true);
        other.setMake("Other");
        other.setModel("Car");
        dao().insertVehicle(other);
        // The fill-up makes the vehicle used by an entry, which the second refusal needs.
        addFillUp(only, 500, 1);
        // A fresh list is started so it shows the newly inserted vehicle.
        list = start(VehicleListActivity.class, null);
        // Cleared so that the check below can only pass on a toast shown by this second delete,
        // not the earlier one.
        ShadowToast.reset();
        deleteThroughList(list, only.getName());
        assertEquals(context.getString(R.string.database_delete_foreign_key_constraint), ShadowToast.getTextOfLatestToast());
        assertEquals(2, dao().getAllVehicles().size());
        // The list still shows both vehicles after the refusal.
        assertEquals(2, listView(list).getAdapter().getCount());
    }

    private VehicleDao dao() {
        return DaoFactory.getInstance(context).createVehicleDao();
    }

    private void addFillUp(Vehicle vehicle, int odometer, int day) {
        LogEntry entry = new LogEntry(EntryType.GAS, vehicle);
        // Each day adds 86400000 ms to a fixed base, so a higher day number gives a later date in
        // step with the higher odometer.
        entry.setDate(new Date(1704067200000L + day * 86400000L));
        entry.setOdometer(odometer);
        entry.setQuantity(10);
        // Full tank with no missed fill-up, so consecutive entries form a pair that consumption is
        // computed from.
        entry.setFullTank(true);
        entry.setMissedPreviousFillUp(false);
        DaoFactory.getInstance(context).createMaintenanceDao().save(entry);
    }

    private double firstConsumption() {
        // Takes the lowest-odometer row; if its consumption is NULL, parsing the text fails and so
        // does the test.
        return Double.parseDouble(query("SELECT consumption FROM Maintenance ORDER BY odometer LIMIT 1").get(0));
    }

    private void sql(String statement) {
        // Raw SQL on the writable database, bypassing the DAOs.
        DatabaseHelperHolder.getInstance(context).getWritableDatabase().execSQL(statement);
    }

    private static void saveAndReturn(Activity list, AppCompatActivity editor, Intent request) {
        save(editor);
        // isFinishing confirms the save closed the editor before its result is passed on.
        assertTrue(editor.isFinishing());
        returnResult(list, request, editor);
    }

    /** The row's name, distance unit, default fuel type and default payment type views. */
    private static TextView[] row(Activity list, String name) {
        ListView listView = listView(list);
        // Each call builds a new row view, with no view to reuse, at the position where the name
        // is shown.
        android.view.View v = listView.getAdapter().getView(shownNames(list).indexOf(name), null, listView);
        return new TextView[]{v.findViewById(R.id.name), v.findViewById(R.id.distance_unit),
                v.findViewById(R.id.default_fuel_type), v.findViewById(R.id.default_payment_type)};
    }
}

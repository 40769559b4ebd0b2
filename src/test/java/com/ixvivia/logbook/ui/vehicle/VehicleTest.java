package com.ixvivia.logbook.ui.vehicle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.ActionMode;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.ListFragment;
import androidx.loader.app.LoaderManager;
import org.robolectric.RuntimeEnvironment;

import com.ixvivia.logbook.R;
import com.ixvivia.logbook.ui.service.ServiceListActivity;
import com.ixvivia.logbook.ui.settings.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

import app.backup.DaoFactory;
import app.backup.DatabaseHelperHolder;
import app.cache.vehicle.VehicleDao;
import app.format.DistanceLabels;
import app.model.DatabaseObject;
import app.model.DistanceUnit;
import app.model.EntryType;
import app.model.FuelEconomyUnit;
import app.model.FuelUnit;
import app.model.LogEntry;
import app.model.Vehicle;

/**
 * Vehicles (issue 5): list, add, edit and delete, through the real screens and select dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public class VehicleTest {

    private Context context;

    @Before
    public void setUp() {
        // The app keeps its database helper, DAO factory and preferences in statics.
        ReflectionHelpers.setStaticField(DatabaseHelperHolder.class, "instance", null);
        ReflectionHelpers.setStaticField(DaoFactory.class, "instance", null);
        ReflectionHelpers.setStaticField(AppPreferences.class, "instance", null);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void drawerItemListsEveryVehicleWithUnitsAndDefaults() {
        Vehicle second = new Vehicle(false);
        second.setName("Van");
        second.setMake("Ford");
        second.setModel("Transit");
        second.setDistanceUnit(DistanceUnit.KILOMETER);
        second.setVolumeUnit(FuelUnit.LITER);
        second.setConsumptionUnit(FuelEconomyUnit.LITER_PER_100KM);
        second.setEngine(DaoFactory.getInstance(context).createFuelTypeDao().findById(1));
        second.setOdometerUnit(DaoFactory.getInstance(context).createPaymentTypeDao().getById(1));
        dao().insertVehicle(second);

        Activity host = start(ServiceListActivity.class, null);
        host.findViewById(R.id.vehicle).performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(VehicleListActivity.class.getName(), started.getComponent().getClassName());

        Activity list = start(VehicleListActivity.class, started);
        List<Vehicle> stored = dao().getAllVehicles();
        assertEquals(2, stored.size());
        assertEquals(stored.size(), listView(list).getAdapter().getCount());
        TextView[] row = row(list, "Van");
        assertEquals("Van", row[0].getText().toString());
        assertEquals(DistanceLabels.getInstance(context).getShortLabel(DistanceUnit.KILOMETER), row[1].getText().toString());
        assertEquals(second.getEngine().getName(), row[2].getText().toString());
        assertEquals(second.getOdometerUnit().getName(), row[3].getText().toString());
    }

    @Test
    public void addThroughEditorStoresEveryFieldAndFirstVehicleBecomesDefault() {
        sql("DELETE FROM ReminderSetting");
        sql("DELETE FROM Vehicle");
        Activity list = start(VehicleListActivity.class, null);

        Intent request = clickAdd(list);
        AppCompatActivity editor = start(VehicleActivity.class, request);
        type(editor, R.id.name, "Daily");
        type(editor, R.id.make, "Skoda");
        type(editor, R.id.model, "Octavia");
        type(editor, R.id.vin, "VIN123");
        type(editor, R.id.license_plate, "AB-12");
        type(editor, R.id.insurance_policy, "POL-9");
        type(editor, R.id.notes, "blue");
        choose(editor, R.id.year, o -> Integer.valueOf(2015).equals(o));
        choose(editor, R.id.distance_unit, o -> o == DistanceUnit.KILOMETER);
        choose(editor, R.id.fuel_unit, o -> o == FuelUnit.LITER);
        choose(editor, R.id.consumption_unit, o -> o == FuelEconomyUnit.KM_PER_LITER);
        choose(editor, R.id.default_fuel_type, o -> ((DatabaseObject) o).getId() == 2);
        choose(editor, R.id.default_payment_type, o -> ((DatabaseObject) o).getId() == 2);
        saveAndReturn(list, editor, request);

        List<Vehicle> stored = dao().getAllVehicles();
        assertEquals(1, stored.size());
        Vehicle v = stored.get(0);
        assertEquals("Daily|Skoda|Octavia|VIN123|AB-12|POL-9|blue|2015",
                String.join("|", v.getBaseDescription(), v.getMake(), v.getModel(), v.getVin(), v.getPlate(),
                        v.getColor(), v.getNotes(), v.getYearText()));
        assertEquals(DistanceUnit.KILOMETER, v.getDistanceUnit());
        assertEquals(FuelUnit.LITER, v.getVolumeUnit());
        assertEquals(FuelEconomyUnit.KM_PER_LITER, v.getConsumptionUnit());
        assertEquals(2, v.getEngine().getId());
        assertEquals(2, v.getOdometerUnit().getId());
        assertEquals(1, listView(list).getAdapter().getCount());
        assertEquals(v.getId(), AppPreferences.getInstance(context).getDefaultVehicle().getId());

        // A later vehicle does not replace the default.
        request = clickAdd(list);
        AppCompatActivity second = start(VehicleActivity.class, request);
        type(second, R.id.make, "Fiat");
        type(second, R.id.model, "Panda");
        saveAndReturn(list, second, request);
        assertEquals(2, listView(list).getAdapter().getCount());
        assertEquals(v.getId(), AppPreferences.getInstance(context).getDefaultVehicle().getId());
    }

    @Test
    public void editChangesUnitAndRecalculatesEntriesConsumption() {
        Vehicle seed = dao().getAllVehicles().get(0);
        seed.setDistanceUnit(DistanceUnit.MILE);
        seed.setVolumeUnit(FuelUnit.GALLON_US);
        seed.setConsumptionUnit(FuelEconomyUnit.MPG_US);
        dao().updateVehicle(seed);
        addFillUp(seed, 1000, 1);
        addFillUp(seed, 1300, 2);
        assertEquals(30.0, firstConsumption(), 0.001);

        Activity list = start(VehicleListActivity.class, null);
        ListView listView = listView(list);
        listView.performItemClick(listView.getAdapter().getView(0, null, listView), 0, listView.getAdapter().getItemId(0));
        Intent request = shadowOf(list).getNextStartedActivity();
        AppCompatActivity editor = start(VehicleActivity.class, request);
        assertEquals(seed.getMake(), ((EditText) editor.findViewById(R.id.make)).getText().toString());
        type(editor, R.id.model, "Renamed");
        choose(editor, R.id.consumption_unit, o -> o == FuelEconomyUnit.LITER_PER_100KM);
        saveAndReturn(list, editor, request);

        Vehicle edited = dao().findVehicle(seed.getId());
        assertEquals("Renamed", edited.getModel());
        assertEquals(FuelEconomyUnit.LITER_PER_100KM, edited.getConsumptionUnit());
        // 300 miles on 10 US gallons: 37.85 l over 482.8 km.
        assertEquals(7.8, firstConsumption(), 0.001);
        assertTrue(names(list).contains(edited.getName()));
    }

    @Test
    public void deleteRemovesCheckedVehicle() {
        Vehicle spare = new Vehicle(true);
        spare.setMake("Spare");
        spare.setModel("Car");
        dao().insertVehicle(spare);
        Activity list = start(VehicleListActivity.class, null);

        deleteThroughList(list, "Spare Car");
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(1, dao().getAllVehicles().size());
        assertEquals(1, listView(list).getAdapter().getCount());
    }

    @Test
    public void deletingOnlyVehicleOrOneEntriesUseIsRefused() {
        Vehicle only = dao().getAllVehicles().get(0);
        Activity list = start(VehicleListActivity.class, null);
        deleteThroughList(list, only.getName());
        assertEquals(context.getString(R.string.database_delete_vehicle_constraint), ShadowToast.getTextOfLatestToast());
        assertEquals(1, dao().getAllVehicles().size());

        // With a second vehicle the count check passes, and the entry's foreign key refuses it.
        Vehicle other = new Vehicle(true);
        other.setMake("Other");
        other.setModel("Car");
        dao().insertVehicle(other);
        addFillUp(only, 500, 1);
        list = start(VehicleListActivity.class, null);
        ShadowToast.reset();
        deleteThroughList(list, only.getName());
        assertEquals(context.getString(R.string.database_delete_foreign_key_constraint), ShadowToast.getTextOfLatestToast());
        assertEquals(2, dao().getAllVehicles().size());
        assertEquals(2, listView(list).getAdapter().getCount());
    }

    private VehicleDao dao() {
        return DaoFactory.getInstance(context).createVehicleDao();
    }

    private void addFillUp(Vehicle vehicle, int odometer, int day) {
        LogEntry entry = new LogEntry(EntryType.GAS, vehicle);
        entry.setDate(new Date(1704067200000L + day * 86400000L));
        entry.setOdometer(odometer);
        entry.setQuantity(10);
        entry.setIncluded(true);
        entry.setFullTank(false);
        DaoFactory.getInstance(context).createMaintenanceDao().save(entry);
    }

    private double firstConsumption() {
        try (Cursor c = DatabaseHelperHolder.getInstance(context).getReadableDatabase()
                .rawQuery("SELECT consumption FROM Maintenance ORDER BY odometer LIMIT 1", null)) {
            c.moveToFirst();
            return c.getDouble(0);
        }
    }

    private void sql(String statement) {
        DatabaseHelperHolder.getInstance(context).getWritableDatabase().execSQL(statement);
    }

    private static Intent clickAdd(Activity list) {
        list.findViewById(R.id.fab).performClick();
        Intent request = shadowOf(list).getNextStartedActivity();
        assertEquals(VehicleActivity.class.getName(), request.getComponent().getClassName());
        return request;
    }

    private static void saveAndReturn(Activity list, AppCompatActivity editor, Intent request) {
        editor.getSupportActionBar().getCustomView().findViewById(R.id.save).performClick();
        idle();
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        shadowOf(list).receiveResult(request, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        settle(list);
    }

    private static void type(Activity editor, int id, String text) {
        ((EditText) editor.findViewById(id)).setText(text);
    }

    /** Clicks a picker field and taps the select dialog's row whose object matches. */
    private static void choose(AppCompatActivity editor, int id, Predicate<Object> match) {
        editor.findViewById(id).performClick();
        idle();
        DialogFragment dialog = (DialogFragment) editor.getSupportFragmentManager().findFragmentByTag("SelectDialogFragment");
        ListView options = dialog.getDialog().findViewById(R.id.list);
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            if (match.test(options.getAdapter().getItem(i))) {
                options.performItemClick(options.getAdapter().getView(i, null, options), i, i);
                idle();
                return;
            }
        }
        fail("no matching option");
    }

    /** Checks the row, picks delete in the action mode and confirms the dialog. */
    private static void deleteThroughList(Activity list, String name) {
        ListView listView = listView(list);
        listView.setItemChecked(names(list).indexOf(name), true);
        ActionMode mode = ReflectionHelpers.getField(listView, "mChoiceActionMode");
        mode.getMenu().performIdentifierAction(R.id.menu_item_delete, 0);
        idle();
        DialogFragment dialog = (DialogFragment) ((AppCompatActivity) list).getSupportFragmentManager()
                .findFragmentByTag("DeleteDialog");
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(list);
    }

    /** The row's name, distance unit, default fuel type and default payment type views. */
    private static TextView[] row(Activity list, String name) {
        ListView listView = listView(list);
        android.view.View v = listView.getAdapter().getView(names(list).indexOf(name), null, listView);
        return new TextView[]{v.findViewById(R.id.name), v.findViewById(R.id.distance_unit),
                v.findViewById(R.id.default_fuel_type), v.findViewById(R.id.default_payment_type)};
    }

    private static List<String> names(Activity list) {
        ListView listView = listView(list);
        ListAdapter adapter = listView.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(((TextView) adapter.getView(i, null, listView).findViewById(R.id.name)).getText().toString());
        }
        return names;
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle(activity);
        return activity;
    }

    private static ListView listView(Activity list) {
        return ((ListFragment) content(list)).getListView();
    }

    private static Fragment content(Activity activity) {
        return ((AppCompatActivity) activity).getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Runs the main looper until the list's loader, which runs on its own thread, has delivered. */
    private static void settle(Activity activity) {
        Fragment fragment = content(activity);
        for (int i = 0; i < 500; i++) {
            idle();
            if (!(fragment instanceof ListFragment) || !LoaderManager.getInstance(fragment).hasRunningLoaders()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("list did not load");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}

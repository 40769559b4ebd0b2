package com.ixvivia.logbook.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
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

import com.ixvivia.logbook.R;
import com.ixvivia.logbook.ui.fueltype.FuelTypeActivity;
import com.ixvivia.logbook.ui.fueltype.FuelTypeListActivity;
import com.ixvivia.logbook.ui.location.LocationActivity;
import com.ixvivia.logbook.ui.location.LocationListActivity;
import com.ixvivia.logbook.ui.paymenttype.PaymentTypeActivity;
import com.ixvivia.logbook.ui.paymenttype.PaymentTypeListActivity;
import com.ixvivia.logbook.ui.service.ServiceActivity;
import com.ixvivia.logbook.ui.service.ServiceListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Supplier;

import app.backup.DaoFactory;
import app.backup.DatabaseHelperHolder;
import app.model.DatabaseObject;
import app.model.Location;
import app.model.Merchant;
import app.model.PaymentType;
import app.model.Station;
import app.model.Vehicle;

/**
 * The four lookup lists (fuel types, locations, payment types, services): drawer, add, edit and
 * delete, each run through the real screens.
 */
@RunWith(RobolectricTestRunner.class)
public class LookupListsTest {

    private static final class Lookup {
        final int drawerId;
        final String table;
        final Class<? extends AppCompatActivity> list;
        final Class<? extends AppCompatActivity> editor;
        final Supplier<DatabaseObject> blank;

        Lookup(int drawerId, String table, Class<? extends AppCompatActivity> list, Class<? extends AppCompatActivity> editor,
               Supplier<DatabaseObject> blank) {
            this.drawerId = drawerId;
            this.table = table;
            this.list = list;
            this.editor = editor;
            this.blank = blank;
        }
    }

    private static final Lookup[] LOOKUPS = {
            new Lookup(R.id.fuel_type, "FuelType", FuelTypeListActivity.class, FuelTypeActivity.class, Merchant::new),
            new Lookup(R.id.location, "Location", LocationListActivity.class, LocationActivity.class, PaymentType::new),
            new Lookup(R.id.payment_type, "PaymentType", PaymentTypeListActivity.class, PaymentTypeActivity.class, Location::new),
            new Lookup(R.id.service, "Service", ServiceListActivity.class, ServiceActivity.class, Station::new),
    };

    /** A row no entry, vehicle or reminder uses; locations have no seed rows besides it. */
    private static final String SPARE = "Zz spare";

    @Before
    public void setUp() {
        // The app keeps its database helper and DAO factory in statics; each test has a new app.
        ReflectionHelpers.setStaticField(DatabaseHelperHolder.class, "instance", null);
        ReflectionHelpers.setStaticField(DaoFactory.class, "instance", null);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        for (Lookup l : LOOKUPS) {
            DatabaseObject row = l.blank.get();
            row.setName(SPARE);
            DaoFactory.getInstance(RuntimeEnvironment.getApplication()).getDaoFor(row).save(row);
        }
    }

    @Test
    public void drawerItemOpensListShowingEveryRow() {
        for (Lookup l : LOOKUPS) {
            Activity host = start(ServiceListActivity.class, null);
            host.findViewById(l.drawerId).performClick();
            Intent started = shadowOf(host).getNextStartedActivity();
            assertEquals(l.list.getName(), started.getComponent().getClassName());

            Activity list = start(l.list, started);
            List<String> shown = shownNames(list);
            assertFalse(l.table, shown.isEmpty());
            assertEquals(l.table, tableNames(l.table), sorted(shown));
        }
    }

    @Test
    public void addSavesNameAfterFieldCheckAndUniqueIndex() {
        String duplicateMessage = RuntimeEnvironment.getApplication().getString(R.string.database_save_unique_constraint_name);
        for (Lookup l : LOOKUPS) {
            Activity list = start(l.list, null);
            int before = tableNames(l.table).size();
            list.findViewById(R.id.fab).performClick();
            Intent request = shadowOf(list).getNextStartedActivity();
            AppCompatActivity editor = start(l.editor, request);

            save(editor, "  ");
            EditText name = editor.findViewById(R.id.name);
            assertEquals(l.table, editor.getString(R.string.validation_failed_name), String.valueOf(name.getError()));
            assertFalse(editor.isFinishing());

            ShadowToast.reset();
            save(editor, SPARE.toUpperCase(Locale.ROOT));
            assertEquals(l.table, duplicateMessage, ShadowToast.getTextOfLatestToast());
            assertFalse(editor.isFinishing());
            assertEquals(before, tableNames(l.table).size());

            save(editor, "Added " + l.table);
            assertTrue(editor.isFinishing());
            returnResult(list, request, editor);
            assertTrue(l.table, tableNames(l.table).contains("Added " + l.table));
            assertTrue(l.table, shownNames(list).contains("Added " + l.table));
        }
    }

    @Test
    public void tappedRowOpensInEditorAndSavesNewName() {
        for (Lookup l : LOOKUPS) {
            Activity list = start(l.list, null);
            String old = shownNames(list).get(0);
            ListView listView = listView(list);
            listView.performItemClick(listView.getAdapter().getView(0, null, listView), 0,
                    listView.getAdapter().getItemId(0));
            Intent request = shadowOf(list).getNextStartedActivity();
            AppCompatActivity editor = start(l.editor, request);
            assertEquals(old, ((EditText) editor.findViewById(R.id.name)).getText().toString());

            save(editor, "Renamed " + l.table);
            assertTrue(editor.isFinishing());
            returnResult(list, request, editor);
            List<String> names = tableNames(l.table);
            assertTrue(l.table, names.contains("Renamed " + l.table));
            assertFalse(l.table, names.contains(old));
            assertTrue(l.table, shownNames(list).contains("Renamed " + l.table));
        }
    }

    @Test
    public void deleteRemovesCheckedRows() {
        for (Lookup l : LOOKUPS) {
            Activity list = start(l.list, null);
            deleteThroughList(list, SPARE);
            assertNull(l.table, ShadowToast.getTextOfLatestToast());
            assertFalse(l.table, tableNames(l.table).contains(SPARE));
            assertFalse(l.table, shownNames(list).contains(SPARE));
        }
    }

    @Test
    public void fuelTypeOfVehicleIsNotDeleted() {
        DaoFactory daos = DaoFactory.getInstance(RuntimeEnvironment.getApplication());
        Vehicle vehicle = daos.createVehicleDao().getAllVehicles().get(0);
        vehicle.setEngine(daos.createFuelTypeDao().findById(1));
        daos.createVehicleDao().save(vehicle);
        String used = vehicle.getEngine().getName();
        Activity list = start(FuelTypeListActivity.class, null);
        deleteThroughList(list, used);
        assertEquals(list.getString(R.string.database_delete_foreign_key_constraint), ShadowToast.getTextOfLatestToast());
        assertTrue(tableNames("FuelType").contains(used));
        assertTrue(shownNames(list).contains(used));
    }

    /** Checks the row, picks delete in the action mode and confirms the dialog. */
    private void deleteThroughList(Activity list, String name) {
        ListView listView = listView(list);
        listView.setItemChecked(shownNames(list).indexOf(name), true);
        ActionMode mode = ReflectionHelpers.getField(listView, "mChoiceActionMode");
        mode.getMenu().performIdentifierAction(R.id.menu_item_delete, 0);
        idle();
        DialogFragment dialog = (DialogFragment) ((AppCompatActivity) list).getSupportFragmentManager()
                .findFragmentByTag("DeleteDialog");
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(list);
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle(activity);
        return activity;
    }

    private static void save(AppCompatActivity editor, String name) {
        ((EditText) editor.findViewById(R.id.name)).setText(name);
        editor.getSupportActionBar().getCustomView().findViewById(R.id.save).performClick();
        idle();
    }

    private static void returnResult(Activity list, Intent request, Activity editor) {
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        shadowOf(list).receiveResult(request, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        settle(list);
    }

    private static Fragment content(Activity activity) {
        return ((AppCompatActivity) activity).getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static ListView listView(Activity list) {
        return ((ListFragment) content(list)).getListView();
    }

    private static List<String> shownNames(Activity list) {
        ListView listView = listView(list);
        ListAdapter adapter = listView.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            names.add(((TextView) adapter.getView(i, null, listView).findViewById(R.id.name)).getText().toString());
        }
        return names;
    }

    private static List<String> tableNames(String table) {
        return sorted(queryNames("SELECT name FROM " + table));
    }

    private static List<String> queryNames(String sql) {
        List<String> names = new ArrayList<>();
        try (Cursor c = DatabaseHelperHolder.getInstance(RuntimeEnvironment.getApplication())
                .getReadableDatabase().rawQuery(sql, null)) {
            while (c.moveToNext()) {
                names.add(c.getString(0));
            }
        }
        return names;
    }

    private static List<String> sorted(List<String> names) {
        List<String> copy = new ArrayList<>(names);
        copy.sort(null);
        return copy;
    }

    /** Runs the main looper until the screen's loaders, which run on their own threads, have delivered. */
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

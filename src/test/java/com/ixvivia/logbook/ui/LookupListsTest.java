/*
 * Runs each check once for every lookup in LOOKUPS, using the real list and editor activities.
 * setUp clears the singletons, makes AsyncTask work run inline, and saves one SPARE row into each
 * lookup's table. Screens' start and settle then wait for the list loaders before anything is
 * read. Each test compares what the screen shows with a raw SELECT from the table named in the
 * Lookup. That table name also serves as the assertion message.
 */
package com.ixvivia.logbook.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.ixvivia.logbook.ui.Screens.*;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Supplier;

import app.backup.DaoFactory;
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

    /**
     * Holds one lookup: the drawer item id, the table name used in raw SQL and in messages, the
     * list and editor activity classes, and a supplier of the blank row that setUp names SPARE.
     */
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

    /**
     * The loop tests iterate over these entries in order, so an entry added here is covered by
     * each of them. fuelTypeOfVehicleIsNotDeleted does not iterate over this array.
     */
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
        resetSingletons();
        // Tasks then run on the calling thread at once instead of waiting on an executor.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        for (Lookup l : LOOKUPS) {
            DatabaseObject row = l.blank.get();
            row.setName(SPARE);
            // The row is saved with whatever DAO getDaoFor returns for it.
            DaoFactory.getInstance(RuntimeEnvironment.getApplication()).getDaoFor(row).save(row);
        }
    }

    @Test
    public void drawerItemOpensListShowingEveryRow() {
        for (Lookup l : LOOKUPS) {
            // A fresh ServiceListActivity hosts the drawer for every lookup, including the service
            // lookup itself.
            Activity host = start(ServiceListActivity.class, null);
            host.findViewById(l.drawerId).performClick();
            // getNextStartedActivity takes the intent the drawer click started, which is then
            // checked and reused to start the list.
            Intent started = shadowOf(host).getNextStartedActivity();
            assertEquals(l.list.getName(), started.getComponent().getClassName());

            Activity list = start(l.list, started);
            List<String> shown = shownNames(list);
            // An empty screen list would match an empty table. SPARE guarantees that every table
            // has at least one row.
            assertFalse(l.table, shown.isEmpty());
            // Both sides are sorted, so the order the screen shows does not matter, only the set
            // of names.
            assertEquals(l.table, tableNames(l.table), sorted(shown));
        }
    }

    @Test
    public void addSavesNameAfterFieldCheckAndUniqueIndex() {
        String duplicateMessage = RuntimeEnvironment.getApplication().getString(R.string.database_save_unique_constraint_name);
        for (Lookup l : LOOKUPS) {
            Activity list = start(l.list, null);
            // Taken before the editor opens, so the duplicate attempt can be shown to add nothing.
            int before = tableNames(l.table).size();
            list.findViewById(R.id.fab).performClick();
            Intent request = shadowOf(list).getNextStartedActivity();
            AppCompatActivity editor = start(l.editor, request);

            // A whitespace-only name must put the validation error on the name field and leave the
            // editor open.
            save(editor, "  ");
            EditText name = editor.findViewById(R.id.name);
            assertEquals(l.table, editor.getString(R.string.validation_failed_name), String.valueOf(name.getError()));
            assertFalse(editor.isFinishing());

            // Clears earlier toasts, so the check below reads the toast from this save only.
            ShadowToast.reset();
            // "ZZ SPARE" differs from the seeded row only in case, so it must be refused with the
            // duplicate message and no new row.
            save(editor, SPARE.toUpperCase(Locale.ROOT));
            assertEquals(l.table, duplicateMessage, ShadowToast.getTextOfLatestToast());
            assertFalse(editor.isFinishing());
            assertEquals(before, tableNames(l.table).size());

            save(editor, "Added " + l.table);
            assertTrue(editor.isFinishing());
            // Hands the editor's result back to the list and settles it, so the list reloads
            // before its rows are read.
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
            // Clicks row 0 with its own view, its position and its adapter id, as a real tap
            // would.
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
            // The old name must be gone, which shows the row was renamed rather than a second row
            // added.
            assertFalse(l.table, names.contains(old));
            assertTrue(l.table, shownNames(list).contains("Renamed " + l.table));
        }
    }

    @Test
    public void deleteRemovesCheckedRows() {
        for (Lookup l : LOOKUPS) {
            Activity list = start(l.list, null);
            // SPARE is used by nothing, so deleting it must succeed without showing any toast.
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
        // Makes the first vehicle reference fuel type 1. That fuel type's name is then deleted
        // through the list.
        vehicle.setDefaultFuelType(daos.createFuelTypeDao().findById(1));
        daos.createVehicleDao().save(vehicle);
        String used = vehicle.getDefaultFuelType().getName();
        Activity list = start(FuelTypeListActivity.class, null);
        deleteThroughList(list, used);
        // The delete must be refused with the foreign-key message, and the row must stay in both
        // the table and the screen.
        assertEquals(list.getString(R.string.database_delete_foreign_key_constraint), ShadowToast.getTextOfLatestToast());
        assertTrue(tableNames("FuelType").contains(used));
        assertTrue(shownNames(list).contains(used));
    }

    /**
     * Fills the name field, then uses Screens.save to click the action-bar save and run the
     * looper.
     */
    private static void save(AppCompatActivity editor, String name) {
        ((EditText) editor.findViewById(R.id.name)).setText(name);
        Screens.save(editor);
    }

    private static List<String> tableNames(String table) {
        // The table name is joined straight into the SQL. Only the constant names from LOOKUPS and
        // "FuelType" are passed here.
        return sorted(query("SELECT name FROM " + table));
    }

    private static List<String> sorted(List<String> names) {
        // Sorts a copy so the caller's list is left as it was. sort(null) uses the strings'
        // natural order.
        List<String> copy = new ArrayList<>(names);
        copy.sort(null);
        return copy;
    }
}

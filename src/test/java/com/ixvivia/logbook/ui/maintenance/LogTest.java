/*
 * Robolectric tests of the maintenance log: the list activity with its gas, service and all tabs,
 * and MaintenanceActivity as the editor. A test starts the list and takes the intent that a tab's
 * fab or a row click starts. It builds the editor from that intent, fills it in and saves, then
 * hands the editor's result back to the list through returnResult. Finally it checks the rows
 * shown and the stored rows through SQL. setUp runs AsyncTasks inline and stores a first-launch
 * date, so lists load synchronously and no wizard interferes.
 */
package com.ixvivia.logbook.ui.maintenance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.ixvivia.logbook.ui.Screens.*;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.ListFragment;
import androidx.viewpager.widget.ViewPager;

import com.ixvivia.logbook.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import app.backup.DaoFactory;
import app.model.PaymentType;

/**
 * The log: fill-ups and services added, edited and deleted through the list tabs and the editor.
 */
@RunWith(RobolectricTestRunner.class)
public class LogTest {

    /**
     * Positions in the view pager; tab() builds each tab fragment's tag from these.
     */
    private static final int GAS_TAB = 0;
    private static final int SERVICE_TAB = 1;
    private static final int ALL_TAB = 2;

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        resetSingletons();
        // AsyncTasks run inline, so list loads and consumption updates are complete when the
        // triggering call returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Past the first launch, so the list does not open the wizard.
        context.getSharedPreferences("com.ixvivia.logbook.PREFS_APP_RATER", 0).edit()
                .putLong("FIRST_DATE_LAUNCH", System.currentTimeMillis()).commit();
    }

    @Test
    public void fillUpSavedThroughEditorAppearsInFuelTab() {
        PaymentType station = new PaymentType();
        station.setName("Corner station");
        // save returns the new row's id, which is checked later against the entry's locationId.
        long stationId = DaoFactory.getInstance(context).createLocationDao().save(station);

        AppCompatActivity list = startList();
        Intent request = clickFab(list, GAS_TAB);
        AppCompatActivity editor = start(MaintenanceActivity.class, request);
        type(editor, R.id.odometer, "1000");
        type(editor, R.id.volume, "40.000");
        type(editor, R.id.cost, "1.500");
        // The total is volume times price: 40.000 × 1.500 = 60.00.
        assertEquals("60.00", text(editor, R.id.total_cost));
        // Payment type and location come back from their pickers as different model classes.
        String payment = pick(editor, R.id.payment_type, 0);
        String location = pick(editor, R.id.location, 0);
        assertEquals(payment, text(editor, R.id.payment_type));
        assertEquals("Corner station", location);
        assertEquals(location, text(editor, R.id.location));
        save(editor);
        returnResult(list, request, editor);

        // One gas row, with its odometer shown grouped as 1,000.
        assertEquals(1, shownRows(list, GAS_TAB).size());
        assertTrue(shownRows(list, GAS_TAB).get(0).contains("1,000"));
        assertEquals(0, shownRows(list, SERVICE_TAB).size());
        // Query rows come back as columns joined with '|': type id, odometer, volume and total as
        // whole numbers, then the station's id and the payment name picked above.
        assertEquals("2|1000|40|60|" + stationId + "|" + payment,
                query("SELECT m.maintenanceTypeId, m.odometer, m.volume, m.totalCost, m.locationId, p.name"
                        + " FROM Maintenance m JOIN PaymentType p ON p._id = m.paymentTypeId").get(0));
    }

    @Test
    public void priceDeletedFromFieldIsNotSaved() {
        AppCompatActivity list = startList();
        Intent request = clickFab(list, GAS_TAB);
        AppCompatActivity editor = start(MaintenanceActivity.class, request);
        type(editor, R.id.odometer, "1000");
        type(editor, R.id.volume, "40.000");
        type(editor, R.id.cost, "1.500");
        // Clearing the price after it was typed must clear the total too, so 0 is stored instead
        // of 60.
        type(editor, R.id.cost, "");
        save(editor);
        returnResult(list, request, editor);
        assertEquals("40|0", query("SELECT volume, totalCost FROM Maintenance").get(0));
    }

    @Test
    public void secondFillUpGivesEarlierOneItsConsumption() {
        AppCompatActivity list = startList();
        // Two fill-ups of 40 each, 500 apart on the odometer.
        logFillUp(list, "1000");
        logFillUp(list, "1500");

        // The seeded vehicle of the en-US locale counts miles per US gallon: 500 mi / 40 gal.
        List<String> rows = query("SELECT odometer, consumption FROM Maintenance ORDER BY odometer");
        assertEquals("1000|12.5", rows.get(0));
        // The latest fill-up has no later one to measure against, so its consumption is 0.
        assertEquals("1500|0", rows.get(1));

        // A service between them by odometer has no consumption and leaves the fill-ups' figures.
        Intent request = clickFab(list, SERVICE_TAB);
        AppCompatActivity editor = start(MaintenanceActivity.class, request);
        type(editor, R.id.odometer, "1200");
        // The service picker sits inside the first detail line, and row 0 of its list is taken.
        pick(editor, ((LinearLayout) editor.findViewById(R.id.details)).getChildAt(0).findViewById(R.id.service), 0);
        save(editor);
        returnResult(list, request, editor);
        assertEquals(List.of("1000|12.5", "1200|0", "1500|0"),
                query("SELECT odometer, consumption FROM Maintenance ORDER BY odometer"));
    }

    @Test
    public void serviceWithTwoLinesStoresBoth() {
        AppCompatActivity list = startList();
        Intent request = clickFab(list, SERVICE_TAB);
        AppCompatActivity editor = start(MaintenanceActivity.class, request);
        type(editor, R.id.odometer, "2000");
        // add_details appends a second service line after the one the editor starts with.
        editor.findViewById(R.id.add_details).performClick();
        LinearLayout details = editor.findViewById(R.id.details);
        assertEquals(2, details.getChildCount());

        List<String> services = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            View line = details.getChildAt(i);
            services.add(pick(editor, line.findViewById(R.id.service), i));
            EditText cost = line.findViewById(R.id.cost);
            cost.requestFocus();
            cost.setText(i == 0 ? "12.50" : "7.25");
        }
        save(editor);
        returnResult(list, request, editor);

        assertEquals(1, shownRows(list, SERVICE_TAB).size());
        assertEquals(0, shownRows(list, GAS_TAB).size());
        String linesQuery = "SELECT s.name, d.cost FROM MaintenanceDetail d JOIN Service s ON s._id = d.serviceId"
                + " ORDER BY d.cost DESC";
        List<String> lines = query(linesQuery);
        assertEquals(2, lines.size());
        // Sorting by cost descending lists the lines in entry order, 12.50 before 7.25. Stored as
        // numbers, they lose their trailing zeros.
        assertEquals(services.get(0) + "|12.5", lines.get(0));
        assertEquals(services.get(1) + "|7.25", lines.get(1));
        // The entry's total is the sum of its lines, 12.5 + 7.25 = 19.75. Its description names
        // the services in line order, separated by commas.
        assertEquals("3|19.75|" + services.get(0) + ", " + services.get(1),
                query("SELECT maintenanceTypeId, totalCost, detailsDescription FROM Maintenance").get(0));

        // An edit of the entry keeps its lines.
        ListView listView = listView(list, SERVICE_TAB);
        // The row is clicked with its adapter id, and the list uses that click to open the editor
        // on that entry.
        listView.performItemClick(listView.getAdapter().getView(0, null, listView), 0, listView.getAdapter().getItemId(0));
        request = shadowOf(list).getNextStartedActivity();
        editor = start(MaintenanceActivity.class, request);
        type(editor, R.id.odometer, "2100");
        save(editor);
        returnResult(list, request, editor);
        // An edit that changes only the odometer leaves both lines exactly as they were.
        assertEquals(lines, query(linesQuery));
    }

    @Test
    public void editSavedFromBackPromptIsKept() {
        AppCompatActivity list = startList();
        logFillUp(list, "1000");
        // The All tab, visited before the edit, shows the edit too.
        ViewPager pager = list.findViewById(R.id.view_pager);
        // Visiting the All tab before the edit makes the pager create its fragment, so the final
        // check shows that an existing tab refreshes.
        pager.setCurrentItem(ALL_TAB);
        settle(list);
        pager.setCurrentItem(GAS_TAB);
        settle(list);

        ListView listView = listView(list, GAS_TAB);
        listView.performItemClick(listView.getAdapter().getView(0, null, listView), 0,
                listView.getAdapter().getItemId(0));
        Intent request = shadowOf(list).getNextStartedActivity();
        AppCompatActivity editor = start(MaintenanceActivity.class, request);
        // The editor shows the stored odometer formatted with grouping.
        assertEquals("1,000", text(editor, R.id.odometer));

        type(editor, R.id.odometer, "1200");
        // Back is sent as a down/up pair, which brings up the save-changes prompt instead of
        // closing the editor.
        editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        clickDialogButton(editor, "SaveChangesDialog", DialogInterface.BUTTON_POSITIVE);
        assertTrue(editor.isFinishing());
        returnResult(list, request, editor);

        // Still one row: the edit updated the entry rather than inserting a second one.
        assertEquals(1, query("SELECT _id FROM Maintenance").size());
        // No fuel type, payment type or location was chosen: those references stay empty (NULL).
        assertEquals("1200|null|null|null", query("SELECT odometer, fuelTypeId, paymentTypeId, locationId FROM Maintenance").get(0));
        assertTrue(shownRows(list, GAS_TAB).get(0).contains("1,200"));
        pager.setCurrentItem(ALL_TAB);
        settle(list);
        assertTrue(shownRows(list, ALL_TAB).get(0).contains("1,200"));
    }

    @Test
    public void deleteRemovesRowAndRecomputesConsumption() {
        AppCompatActivity list = startList();
        logFillUp(list, "1000");
        logFillUp(list, "1500");

        // Newest first: row 0 is the later fill-up, whose deletion leaves the earlier one last.
        ListView listView = listView(list, GAS_TAB);
        // Checking an item starts the list's multi-choice action mode. AbsListView keeps that mode
        // in a private field, read here by reflection to reach the delete action.
        listView.setItemChecked(0, true);
        ActionMode mode = ReflectionHelpers.getField(listView, "mChoiceActionMode");
        mode.getMenu().performIdentifierAction(R.id.menu_item_delete, 0);
        idle();
        // Delete asks for confirmation before anything is removed.
        clickDialogButton(list, "DeleteDialog", DialogInterface.BUTTON_POSITIVE);
        settle(list);

        assertEquals(1, shownRows(list, GAS_TAB).size());
        // With the later fill-up gone, the 1000 entry is the last one, so its consumption is
        // recomputed from 12.5 to 0.
        assertEquals("1000|0", query("SELECT odometer, consumption FROM Maintenance").get(0));
    }

    @Test
    public void emptyOdometerStopsSave() {
        AppCompatActivity list = startList();
        AppCompatActivity editor = start(MaintenanceActivity.class, clickFab(list, GAS_TAB));
        type(editor, R.id.volume, "40.000");
        // Only the volume is filled in; saving marks the empty odometer field with an error and
        // stores nothing.
        save(editor);

        EditText odometer = editor.findViewById(R.id.odometer);
        assertEquals(editor.getString(R.string.validation_failed_odometer), String.valueOf(odometer.getError()));
        assertFalse(editor.isFinishing());
        assertTrue(query("SELECT _id FROM Maintenance").isEmpty());
    }

    /**
     * Logs one gas entry through the editor, at volume 40.000 and price 1.500, and returns only
     * after the list has received its result.
     */
    private void logFillUp(AppCompatActivity list, String odometer) {
        // Dates are stored in seconds: a second apart, they rise with the odometer.
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        Intent request = clickFab(list, GAS_TAB);
        AppCompatActivity editor = start(MaintenanceActivity.class, request);
        type(editor, R.id.odometer, odometer);
        type(editor, R.id.volume, "40.000");
        type(editor, R.id.cost, "1.500");
        save(editor);
        returnResult(list, request, editor);
    }

    private static AppCompatActivity startList() {
        return start(MaintenanceListActivity.class, null);
    }

    private static Intent clickFab(AppCompatActivity list, int tab) {
        // Each tab fragment has its own fab. The intent that fab starts is the request later
        // passed to returnResult.
        tab(list, tab).requireView().findViewById(R.id.fab).performClick();
        return shadowOf(list).getNextStartedActivity();
    }

    /** Opens a picker through its view and taps row {@code position}; returns that row's text. */
    private static String pick(AppCompatActivity editor, int viewId, int position) {
        return pick(editor, editor.findViewById(viewId), position);
    }

    /**
     * Takes the opener as a view, so pickers inside detail lines, which share ids, can still be
     * reached.
     */
    private static String pick(AppCompatActivity editor, View opener, int position) {
        opener.performClick();
        return tapRow(selectList(editor), position);
    }

    private static ListFragment tab(AppCompatActivity list, int position) {
        for (Fragment f : list.getSupportFragmentManager().getFragments()) {
            if (f instanceof MaintenanceListFragment
                    && ("android:switcher:" + R.id.view_pager + ":" + position).equals(f.getTag())) {
                return (ListFragment) f;
            }
        }
        throw new AssertionError("no tab " + position);
    }

    private static ListView listView(AppCompatActivity list, int tab) {
        return tab(list, tab).getListView();
    }

    /** The odometer text of every row the tab shows. */
    private static List<String> shownRows(AppCompatActivity list, int tab) {
        return texts(listView(list, tab), R.id.odometer);
    }
}

/*
 * Robolectric tests of reminder settings and upcoming events. Settings and service entries are
 * written straight through the DAOs by addSetting and addServiceEntry, or entered through
 * ReminderSettingActivity. They are then read back through the list screens, through SQL, and
 * through the intents that row taps start. A setting travels as a Fillup and an event as a
 * Reminder, each in the extra named OBJECT_KEY. AsyncTasks run inline, so a list is loaded by the
 * time its screen has started.
 */
package com.ixvivia.logbook.ui.remindersetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.ixvivia.logbook.ui.Screens.*;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import org.robolectric.RuntimeEnvironment;

import com.ixvivia.logbook.R;
import com.ixvivia.logbook.ui.event.EventActivity;
import com.ixvivia.logbook.ui.event.EventListActivity;
import com.ixvivia.logbook.ui.settings.AppPreferences;
import com.ixvivia.logbook.ui.vehicle.VehicleListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

import app.backup.DaoFactory;
import app.core.LocaleFormatter;
import app.model.EntryType;
import app.model.Fillup;
import app.model.LineItem;
import app.model.LogEntry;
import app.model.Reminder;
import app.model.Station;
import app.model.Vehicle;

/**
 * Reminder settings and upcoming events, through the real screens and select dialogs.
 * The first run seeds vehicle 1 and one setting for it (service 10, the oil change).
 */
@RunWith(RobolectricTestRunner.class)
public class ReminderEventTest {

    /**
     * Times in milliseconds since the epoch, used as entry dates and as an expected due date.
     */
    private static final long JAN_15_2024_NOON = 1705320000000L;
    private static final long JUL_15_2024_NOON = 1721044800000L;

    private final Context context = RuntimeEnvironment.getApplication();
    private Vehicle first;

    @Before
    public void setUp() {
        resetSingletons();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        first = DaoFactory.getInstance(context).createVehicleDao().findVehicle(1);
    }

    @Test
    public void settingSavedThroughEditorShowsInList() {
        Activity host = start(VehicleListActivity.class, null);
        // The settings list is reached through the vehicle screen's reminder_setting entry.
        host.findViewById(R.id.reminder_setting).performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(ReminderSettingListActivity.class.getName(), started.getComponent().getClassName());
        Activity list = start(ReminderSettingListActivity.class, started);
        assertEquals(1, count(list));

        Intent request = clickAdd(list, ReminderSettingActivity.class);
        AppCompatActivity editor = start(ReminderSettingActivity.class, request);
        // A new setting opens with first's name in the vehicle field.
        assertEquals(first.getName(), text(editor, R.id.vehicle));
        // withId(1) picks the select-dialog row whose service id is 1.
        pick(editor, R.id.service, withId(1));
        type(editor, R.id.month, "12");
        type(editor, R.id.distance, "20000");
        // Only the month check is switched on: the stored row has checkMonth 1 and checkDistance
        // 0, and it still keeps the typed distance.
        editor.findViewById(R.id.check_month).performClick();
        save(editor);
        assertTrue(editor.isFinishing());
        // The editor's result is replayed on the list by hand; settle lets the reload it triggers
        // finish.
        shadowOf(list).receiveResult(request, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        settle(list);

        assertEquals("1|1|12|20000|1|0", query("SELECT vehicleId, serviceId, month, distance, checkMonth, checkDistance"
                + " FROM ReminderSetting WHERE serviceId = 1").get(0));
        assertEquals(2, count(list));
        // The new row may sort first or second, so either position is accepted.
        assertTrue(text(row(list, 0), R.id.service).equals(service(1).getName())
                || text(row(list, 1), R.id.service).equals(service(1).getName()));
    }

    @Test
    public void editorRefusesMissingServiceEmptyFieldAndSecondSettingForSameService() {
        Activity list = start(ReminderSettingListActivity.class, null);
        AppCompatActivity editor = start(ReminderSettingActivity.class, clickAdd(list, ReminderSettingActivity.class));

        // With no service chosen, saving puts an error on the service field and keeps the editor
        // open.
        save(editor);
        assertEquals(editor.getString(R.string.validation_failed_service),
                String.valueOf(((TextView) editor.findViewById(R.id.service)).getError()));
        assertFalse(editor.isFinishing());

        pick(editor, R.id.service, withId(10));
        // Turning on the distance check with the distance field empty is refused with the distance
        // error.
        editor.findViewById(R.id.check_distance).performClick();
        save(editor);
        assertEquals(editor.getString(R.string.validation_failed_distance),
                String.valueOf(((EditText) editor.findViewById(R.id.distance)).getError()));
        assertFalse(editor.isFinishing());

        // Service 10 already has a setting, so this otherwise complete form breaks the unique
        // constraint. The editor shows a toast and stays open, and the table keeps its single row.
        type(editor, R.id.distance, "1000");
        // reset clears earlier toasts, so the latest toast is the one this save shows.
        ShadowToast.reset();
        save(editor);
        assertEquals(editor.getString(R.string.database_save_unique_constraint_parameter), ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        assertEquals("1", query("SELECT count(*) FROM ReminderSetting").get(0));
    }

    @Test
    public void serviceEntryAndSettingGiveEventWithDueDateAndOdometer() {
        addSetting(first, 1, 6, 5000);
        addServiceEntry(first, 1, JAN_15_2024_NOON, 10000);
        // The expected event: the due odometer is the entry's 10000 plus the setting's 5000, which
        // is 15000, and the due date is JUL_15_2024_NOON for the 6-month interval.
        String dueDate = LocaleFormatter.getInstance(context).formatDate(new Date(JUL_15_2024_NOON), false);
        String dueOdometer = LocaleFormatter.getInstance(context).formatInt(15000);

        Activity host = start(VehicleListActivity.class, null);
        // The events list is reached through the vehicle screen's upcoming_events entry.
        host.findViewById(R.id.upcoming_events).performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(EventListActivity.class.getName(), started.getComponent().getClassName());
        Activity list = start(EventListActivity.class, started);
        assertEquals(1, count(list));
        View row = row(list, 0);
        assertEquals(service(1).getName(), text(row, R.id.service));
        assertEquals(dueDate, text(row, R.id.date));
        assertEquals(dueOdometer, text(row, R.id.odometer));

        // The tapped row's intent carries the event object itself.
        Reminder event = (Reminder) tap(list, 0).getSerializableExtra("com.ixvivia.logbook.OBJECT_KEY");
        assertEquals(JUL_15_2024_NOON, event.getDate().getTime());
        assertEquals(15000, event.getOdometer());
        // The event screen is started from a new intent holding that event, not from the list's
        // intent.
        Intent open = new Intent(context, EventActivity.class).putExtra("com.ixvivia.logbook.OBJECT_KEY", event);
        Activity screen = start(EventActivity.class, open);
        assertEquals(first.getName(), text(screen, R.id.vehicle));
        assertEquals(dueDate, text(screen, R.id.date));
        assertEquals(dueOdometer, text(screen, R.id.odometer));
    }

    @Test
    public void lineAddedLaterToAnOlderEntryGivesItsEventAnIdOfItsOwn() {
        addSetting(first, 2, 3, 1000);
        addSetting(first, 3, 3, 1000);
        LogEntry older = addServiceEntry(first, 1, JAN_15_2024_NOON, 1000);
        addServiceEntry(first, 2, JUL_15_2024_NOON, 2000);
        LineItem added = new LineItem(older);
        added.setCategory(service(3));
        added.setAmount(10);
        // This line is saved after its entry, so the older entry's two events come from lines
        // stored at different times.
        DaoFactory.getInstance(context).createMaintenanceDetailDao().save(added);

        Activity list = start(EventListActivity.class, null);
        // Two events, one for each of the services 2 and 3; their adapter ids must differ so the
        // list can tell the rows apart.
        assertEquals(2, count(list));
        assertNotEquals(listView(list).getAdapter().getItemId(0), listView(list).getAdapter().getItemId(1));
    }

    @Test
    public void secondVehiclesTappedRowOpensThatRow() {
        Vehicle second = new Vehicle(true);
        second.setMake("Second");
        second.setModel("Car");
        DaoFactory.getInstance(context).createVehicleDao().insertVehicle(second);
        // The id that save returns, to be compared with the setting behind the tapped row.
        long setting = addSetting(second, 2, 3, 1000);
        // The first vehicle's settings and events lead the unfiltered orders (name; due date).
        addSetting(first, 1, 3, 1000);
        addServiceEntry(first, 10, JAN_15_2024_NOON, 1000);
        addServiceEntry(second, 2, JUL_15_2024_NOON, 2000);
        // With second as the default vehicle, both lists show only its rows, even though first's
        // rows come first in the unfiltered order.
        AppPreferences.getInstance(context).setDefaultVehicle(second);

        Activity settings = start(ReminderSettingListActivity.class, null);
        assertEquals(1, count(settings));
        Fillup opened = (Fillup) tap(settings, 0).getSerializableExtra("com.ixvivia.logbook.OBJECT_KEY");
        assertEquals(setting, opened.getId());
        assertEquals(second.getId(), opened.getVehicle().getId());

        Activity events = start(EventListActivity.class, null);
        assertEquals(1, count(events));
        Reminder event = (Reminder) tap(events, 0).getSerializableExtra("com.ixvivia.logbook.OBJECT_KEY");
        assertEquals(second.getId(), event.getVehicle().getId());
        // The event belongs to service 2 of the second vehicle.
        assertEquals(2, event.getCategory().getId());
    }

    /**
     * Saves a setting for the vehicle and service with the given interval, and returns the id the
     * DAO assigns.
     */
    private long addSetting(Vehicle vehicle, long serviceId, int months, int distance) {
        Fillup setting = new Fillup();
        setting.setVehicle(vehicle);
        setting.setStation(service(serviceId));
        setting.setMonths(months);
        setting.setDistance(distance);
        return DaoFactory.getInstance(context).createReminderSettingDao().save(setting);
    }

    /**
     * Saves a service entry that has one line of amount 40 for the given service, and returns the
     * entry object.
     */
    private LogEntry addServiceEntry(Vehicle vehicle, long serviceId, long date, int odometer) {
        LogEntry entry = new LogEntry(EntryType.SERVICE, vehicle);
        entry.setDate(new Date(date));
        entry.setOdometer(odometer);
        LineItem item = new LineItem(entry);
        item.setCategory(service(serviceId));
        item.setAmount(40);
        entry.addItem(item);
        DaoFactory.getInstance(context).createMaintenanceDao().save(entry);
        return entry;
    }

    private Station service(long id) {
        return DaoFactory.getInstance(context).createServiceDao().findService(id);
    }

    /** Taps a list row and returns the intent it starts. */
    private static Intent tap(Activity list, int position) {
        ListView listView = listView(list);
        // performItemClick receives the row's own view and id, just as a real tap would supply
        // them.
        listView.performItemClick(row(list, position), position, listView.getAdapter().getItemId(position));
        return shadowOf(list).getNextStartedActivity();
    }

    private static View row(Activity list, int position) {
        ListView listView = listView(list);
        // A fresh row view from the adapter, independent of which rows are laid out on screen.
        return listView.getAdapter().getView(position, null, listView);
    }

    private static int count(Activity list) {
        return listView(list).getAdapter().getCount();
    }
}

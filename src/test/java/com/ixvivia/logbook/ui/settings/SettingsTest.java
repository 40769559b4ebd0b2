/*
 * Tests the settings screen in Robolectric: a device backup followed by a restore through the
 * dialog chain, restores of a non-backup file, a backup naming an extra table and a version-one
 * backup, the date format preference, and the feedback email intent. Setup resets singletons and
 * makes AsyncTasks run inline on the calling thread, so each backup or restore has finished before
 * the next assertion. The tests drive dialogs by fragment tag through helpers from the Screens
 * static import. They check results in the latest toast and in the Maintenance table, read through
 * query.
 */
package com.ixvivia.logbook.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.ixvivia.logbook.ui.Screens.*;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;

import app.backup.DaoFactory;
import app.backup.DatabaseHelperHolder;
import app.core.LocaleFormatter;
import app.model.EntryType;
import app.model.LogEntry;
import app.ui.dialog.DialogLauncher;

import com.ixvivia.logbook.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private Application app;
    private SettingsActivity activity;

    @Before
    public void setUp() {
        // Runs before the application and activity are touched, so this test does not start from
        // singleton state left by an earlier one.
        resetSingletons();
        app = RuntimeEnvironment.getApplication();
        // Granted before the activity is built, because backup and restore work in the public
        // external storage folder.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // AsyncTasks run at once on the calling thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Built after the executor override, so any task the activity starts while it is created
        // also runs inline.
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    private PreferenceFragmentCompat settings() {
        // The preference fragment is looked up in the activity's container each time rather than
        // kept in a field.
        return (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Saves a GAS entry for the default vehicle with fixed quantity and cost; only the odometer
     * varies, so the odometer identifies the row in later checks.
     */
    private long saveFillUp(int odometer) {
        LogEntry entry = new LogEntry(EntryType.GAS, AppPreferences.getInstance(app).getDefaultVehicle());
        entry.setOdometer(odometer);
        entry.setQuantity(40);
        entry.setTotalCost(60);
        return DaoFactory.getInstance(app).createMaintenanceDao().save(entry);
    }

    private String odometers() {
        // Rows are joined in ascending order with spaces: rows 12345 and 500 give "500 12345", and
        // a single row gives just its value.
        return String.join(" ", query("SELECT odometer FROM Maintenance ORDER BY odometer"));
    }

    private void restoreConfirmed() {
        clickDialogButton(activity, "RestoreConfirmDialog", AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void backupThenRestoreIntoChangedDatabaseGivesBackTheFillUp() {
        // With no timestamp the backup file has a fixed name, which the check on the restore file
        // list depends on.
        AppPreferences.getInstance(app).setIncludeTimestampInFileName(false);
        saveFillUp(12345);

        settings().findPreference("data_backup").performClick();
        dialog(activity, "BackupDialog").findViewById(R.id.device).performClick();
        // Lets the queued backup work and its toast run before the toast is read.
        idle();
        // startsWith rather than equals, so the check still passes if more text follows the
        // completed message.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith(app.getString(R.string.backup_completed)));

        // Change the database: the fill-up goes, another comes.
        DatabaseHelperHolder.getInstance(app).getWritableDatabase().delete("Maintenance", null, null);
        // The database now holds only odometer 500, so getting 12345 back can only come from the
        // restore.
        saveFillUp(500);
        assertEquals("500", odometers());

        settings().findPreference("data_restore").performClick();
        dialog(activity, "RestoreDialog").findViewById(R.id.device).performClick();
        ListView files = dialog(activity, "RestoreSelectFileDialog").findViewById(R.id.list);
        // The first file offered is the backup written above.
        assertEquals("backup.bak", files.getAdapter().getItem(0));
        shadowOf(files).performItemClick(0);
        restoreConfirmed();

        assertEquals(app.getString(R.string.restore_completed), ShadowToast.getTextOfLatestToast());
        // The restore replaced the changed table: the 500 row is gone and only 12345 remains.
        assertEquals("12345", odometers());
    }

    @Test
    public void restoringAFileThatIsNotABackupLeavesTheData() throws Exception {
        saveFillUp(777);
        // Plain text that is not backup JSON must fail without touching the stored row.
        restoreFile("notes.bak", "shopping list: milk, bread");
        assertEquals(app.getString(R.string.restore_failed), ShadowToast.getTextOfLatestToast());
        assertEquals("777", odometers());

        // A backup naming a table this database lacks is rolled back whole, and says so.
        restoreFile("other.bak", backup(4, "\"Maintenance\": [{\"vehicleId\": \"1\", \"maintenanceTypeId\": \"2\","
                + " \"date\": \"1\", \"odometer\": \"12345\"}], \"Expense\": []", "Maintenance", "Expense"));
        assertEquals(app.getString(R.string.restore_failed), ShadowToast.getTextOfLatestToast());
        // Still only 777: the Maintenance row read from the file before the failure did not
        // survive the rollback.
        assertEquals("777", odometers());
    }

    @Test
    public void restoringAVersionOneBackupMigratesItsReminderSettings() throws Exception {
        // A version 1 backup whose ReminderSetting row has month and distance but no check
        // columns.
        restoreFile("old.bak", backup(1, "\"ReminderSetting\": [{\"_id\": \"1\", \"name\": \"Oil\", \"vehicleId\": \"1\","
                + " \"serviceId\": \"10\", \"month\": \"6\", \"distance\": \"5000\"}]", "ReminderSetting"));
        assertEquals(app.getString(R.string.restore_completed), ShadowToast.getTextOfLatestToast());
        // Each row comes back as its columns joined by "|": month 6 and distance 5000 are kept,
        // and both check columns read 1 even though the file has no such fields.
        assertEquals(List.of("6|5000|1|1"), query("SELECT month, distance, checkMonth, checkDistance FROM ReminderSetting"));
    }

    /** A backup file's text: its details at this database version, the given table arrays and the tables list. */
    private static String backup(int dbVersion, String tableArrays, String... tables) {
        // For example backup(4, arrays, "A", "B") gives {"backupDetails": {"backupDate": 1,
        // "appVersion": 1, "dbVersion": 4}, arrays, "tables": ["A", "B"]}.
        return "{\"backupDetails\": {\"backupDate\": 1, \"appVersion\": 1, \"dbVersion\": " + dbVersion + "}, "
                + tableArrays + ", \"tables\": [\"" + String.join("\", \"", tables) + "\"]}";
    }

    /** Writes the file into the backups folder and restores it through the confirm dialog. */
    private void restoreFile(String name, String text) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(app.getString(R.string.app_name) + "/backups");
        // The folder may not exist yet in a fresh test; mkdirs leaves an existing one as it is.
        dir.mkdirs();
        try (FileWriter w = new FileWriter(new File(dir, name))) {
            w.write(text);
        }
        // Opens the confirm dialog for the named file directly, skipping the device choice and
        // file list used in the first test.
        DialogLauncher.showRestoreConfirmDialog(activity, name);
        restoreConfirmed();
    }

    @Test
    public void chosenDateFormatChangesHowADateShows() {
        ListPreference pref = settings().findPreference("dateFormatListPreference");
        // Clicking the preference opens its picker as a dialog fragment; idle lets that fragment
        // transaction run before it is looked up by tag.
        pref.performClick();
        idle();
        DialogFragment picker = (DialogFragment) settings().getParentFragmentManager()
                .findFragmentByTag("androidx.preference.PreferenceFragment.DIALOG");
        ListView list = ((androidx.appcompat.app.AlertDialog) picker.getDialog()).getListView();
        // The row index comes from the preference's own value list, so the test does not depend on
        // the order of the entries.
        shadowOf(list).performItemClick(pref.findIndexOfValue(app.getString(R.string.date_format_value_YYYYMMdd)));
        // Lets the dialog close and the chosen value be stored before the formatter reads it.
        idle();

        Calendar day = Calendar.getInstance();
        // Calendar months are zero-based, so the MARCH constant is used. Only the date is set; the
        // time of day stays at the current time.
        day.set(2021, Calendar.MARCH, 7);
        // With the yyyy-MM-dd choice, 7 March 2021 shows as "2021-03-07".
        assertEquals("2021-03-07", LocaleFormatter.getInstance(app).formatDate(day.getTime(), false));
    }

    @Test
    public void feedbackStartsAnEmailToTheFeedbackAddress() {
        // Any screen that has the send_feedback view serves here; the fuel type list is used as
        // that host.
        AppCompatActivity drawerScreen = Robolectric.buildActivity(
                com.ixvivia.logbook.ui.fueltype.FuelTypeListActivity.class).setup().get();
        drawerScreen.findViewById(R.id.send_feedback).performClick();

        // Robolectric records started activities without launching them, so the intent is read
        // back from the shadow.
        Intent chooser = shadowOf(drawerScreen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual email intent in EXTRA_INTENT.
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto", email.getData().getScheme());
        // The address must be followed by a subject query parameter.
        assertTrue(email.getData().toString().startsWith("mailto:" + app.getString(R.string.feedback_email) + "?subject="));
    }
}

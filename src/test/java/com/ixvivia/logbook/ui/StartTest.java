/*
 * Robolectric tests of the app's start. startLauncher resolves the MAIN/LAUNCHER activity through
 * the package manager and builds that class, so the tests run whatever the manifest declares
 * instead of a class chosen here. The first-run test steps through the wizard that the launcher
 * opens for a result, then replays the wizard's result into the launcher. The other tests count a
 * launch first, so no wizard is expected. settle pumps the main looper and
 * DrawerLayout.computeScroll so drawer animations reach their end without any drawing.
 */
package com.ixvivia.logbook.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.ixvivia.logbook.ui.Screens.*;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.tabs.TabLayout;
import com.ixvivia.logbook.R;
import com.ixvivia.logbook.ui.maintenance.MaintenanceListActivity;
import com.ixvivia.logbook.ui.vehicle.VehicleListActivity;
import com.ixvivia.logbook.ui.wizard.WizardPagerActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import app.backup.DaoFactory;
import app.core.AppRatingHelper;
import app.model.DistanceUnit;
import app.model.FuelEconomyUnit;
import app.model.FuelUnit;
import app.model.Location;
import app.model.Vehicle;
import com.ixvivia.logbook.ui.settings.AppPreferences;

/**
 * The app's start: the launcher from the manifest, the first-run wizard, later starts and the
 * navigation drawer. {@link #startsTheApp()} is the README's "start the app" command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * The Robolectric application context; every DAO, preference and string lookup in these tests
     * goes through it.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Runs before each test. The first-run test depends on no launch having been counted yet.
        resetSingletons();
    }

    @Test
    public void startsTheApp() {
        // The launcher is whatever activity the manifest resolves to, not a class named in this
        // test.
        Activity launcher = startLauncher().get();

        assertTrue(launcher instanceof MaintenanceListActivity);
        // The launcher must stay running instead of handing off to another screen and finishing.
        assertFalse(launcher.isFinishing());
    }

    @Test
    public void firstRunWizardSavesTheDefaultVehicleAndTheLogLoadsIt() {
        MaintenanceListActivity launcher = (MaintenanceListActivity) startLauncher().get();

        // On a first run the log starts the wizard for a result; request code 0 is asserted next.
        ShadowActivity.IntentForResult wizardStart = shadowOf(launcher).getNextStartedActivityForResult();
        assertEquals(WizardPagerActivity.class.getName(), wizardStart.intent.getComponent().getClassName());
        assertEquals(0, wizardStart.requestCode);

        // The wizard is built from the exact intent the log sent, so any extras on it reach the
        // wizard as they would in the app. idle lets posted page setup finish before views are
        // looked up.
        WizardPagerActivity wizard = Robolectric.buildActivity(WizardPagerActivity.class, wizardStart.intent).setup().get();
        idle();
        // General
        ((EditText) wizard.findViewById(R.id.make)).setText("Skoda");
        ((EditText) wizard.findViewById(R.id.model)).setText("Octavia");
        // R.id.right moves the pager forward through General, Units and Defaults; on the last page
        // its label becomes the finish action.
        wizard.findViewById(R.id.right).performClick();
        // Units, each through the select dialog
        pick(wizard, R.id.distance_unit, DistanceUnit.KILOMETER::equals);
        pick(wizard, R.id.fuel_unit, FuelUnit.LITER::equals);
        pick(wizard, R.id.consumption_unit, FuelEconomyUnit.KM_PER_LITER::equals);
        // The field shows the localized unit name rather than the enum, so the check compares
        // against the string resource.
        assertEquals(context.getString(R.string.kilometers),
                ((TextView) wizard.findViewById(R.id.distance_unit)).getText().toString());
        wizard.findViewById(R.id.right).performClick();
        // Defaults: the seeded default fuel type is shown; another payment type is picked
        assertFalse(((TextView) wizard.findViewById(R.id.fuel_type)).getText().toString().isEmpty());
        // Takes the second stored payment type, so at least two must exist before anything is
        // saved. The cast gives equals and getName a concrete type.
        Location payment = (Location) DaoFactory.getInstance(context).createPaymentTypeDao().listAll().get(1);
        pick(wizard, R.id.payment_type, payment::equals);
        assertEquals(payment.getName(), ((TextView) wizard.findViewById(R.id.payment_type)).getText().toString());
        assertEquals(context.getString(R.string.action_finish),
                ((TextView) wizard.findViewById(R.id.right)).getText().toString());
        // On the last page the click finishes instead of advancing.
        wizard.findViewById(R.id.right).performClick();

        assertTrue(wizard.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(wizard).getResultCode());
        // Finishing the wizard also clears AppRatingHelper's first-launch state.
        assertFalse(AppRatingHelper.isFirstLaunch(context));

        // The vehicle is looked up by the id stored as the default vehicle, so this checks both
        // that preference and the database row.
        Vehicle stored = DaoFactory.getInstance(context).createVehicleDao()
                .findVehicle(AppPreferences.getInstance(context).getDefaultVehicle().getId());
        assertEquals("Skoda", stored.getMake());
        assertEquals("Octavia", stored.getModel());
        assertEquals(DistanceUnit.KILOMETER, stored.getDistanceUnit());
        assertEquals(FuelUnit.LITER, stored.getVolumeUnit());
        assertEquals(FuelEconomyUnit.KM_PER_LITER, stored.getConsumptionUnit());
        // Compared by id, because the loaded payment type is a separate object from the one that
        // was picked.
        assertEquals(payment.getId(), stored.getDefaultPaymentType().getId());

        // Back in the log, which loads that vehicle into the toolbar spinner.
        shadowOf(launcher).receiveResult(wizardStart.intent, Activity.RESULT_OK, shadowOf(wizard).getResultIntent());
        // The wizard's result was replayed on the launcher by hand; idle lets the reload it
        // triggers finish before the spinner is read.
        idle();
        Spinner spinner = launcher.findViewById(R.id.spinner);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        assertEquals(stored.getId(), ((Vehicle) spinner.getSelectedItem()).getId());
        // The subtitle joins make and model with a space: "Skoda" and "Octavia" give "Skoda
        // Octavia".
        assertEquals("Skoda Octavia", ((TextView) spinner.getSelectedView().findViewById(R.id.subtitle)).getText().toString());
    }

    @Test
    public void laterStartOpensTheLogAndCountsTheLaunch() {
        // One launch counted in advance makes this a later start. The count is read before the
        // launcher runs, so the launcher's own increment can be measured.
        AppRatingHelper.countLaunch(context);
        int launches = launchCount();

        MaintenanceListActivity launcher = (MaintenanceListActivity) startLauncher().get();

        // Nothing is started for a result, so no wizard opens.
        assertNull(shadowOf(launcher).getNextStartedActivityForResult());
        // Starting the log adds exactly one launch to the counter.
        assertEquals(launches + 1, launchCount());
        TabLayout tabs = launcher.findViewById(R.id.tabs);
        // Three tabs, in the order gas, service, all.
        assertEquals(3, tabs.getTabCount());
        assertEquals(context.getString(R.string.tab_log_gas), tabs.getTabAt(0).getText().toString());
        assertEquals(context.getString(R.string.tab_log_service), tabs.getTabAt(1).getText().toString());
        assertEquals(context.getString(R.string.tab_log_all), tabs.getTabAt(2).getText().toString());
        Spinner spinner = launcher.findViewById(R.id.spinner);
        // With no wizard run, the spinner selects the vehicle stored as the default.
        assertEquals(AppPreferences.getInstance(context).getDefaultVehicle(), spinner.getSelectedItem());
        // On a later start, the title of the selected spinner view is the log's screen name.
        assertEquals(context.getString(R.string.activity_maintenance),
                ((TextView) spinner.getSelectedView().findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void drawerOpensItsScreensAndItsToggleWorks() {
        // Counted first so the launcher goes straight to the log and does not start the wizard.
        AppRatingHelper.countLaunch(context);
        MaintenanceListActivity launcher = (MaintenanceListActivity) startLauncher().get();
        DrawerLayout drawer = launcher.findViewById(R.id.drawer_layout);
        View navigation = launcher.findViewById(R.id.navigation_drawer);

        // The Menu key opens the drawer, and the toolbar then shows the screen title instead of
        // the spinner; Back closes it again.
        launcher.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        // The drawer only reports itself open once its slide animation has run to the end.
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(navigation));
        assertEquals(View.GONE, launcher.findViewById(R.id.spinner).getVisibility());
        assertEquals(context.getString(R.string.activity_maintenance), launcher.getSupportActionBar().getTitle().toString());
        // The Vehicles entry is a row inside the navigation view; its label sits in the row's name
        // child.
        TextView vehicleItem = launcher.findViewById(R.id.vehicle).findViewById(R.id.name);
        assertEquals(context.getString(R.string.navigation_vehicles), vehicleItem.getText().toString());
        // onKeyDown returns true because Back is consumed by closing the drawer.
        assertTrue(launcher.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(navigation));
        assertEquals(View.VISIBLE, launcher.findViewById(R.id.spinner).getVisibility());

        // idle runs any work the click posted before the started intent is read.
        launcher.findViewById(R.id.vehicle).performClick();
        idle();
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(VehicleListActivity.class.getName(), started.getComponent().getClassName());
        // The log stays as the root.
        assertFalse(launcher.isFinishing());

        // Another drawer screen opens the log and removes itself.
        VehicleListActivity vehicles = Robolectric.buildActivity(VehicleListActivity.class, started).setup().get();
        idle();
        // The Maintenance entry on the vehicle screen both starts the log and finishes the vehicle
        // screen, as asserted below.
        vehicles.findViewById(R.id.maintenance).performClick();
        idle();
        assertEquals(MaintenanceListActivity.class.getName(),
                shadowOf(vehicles).getNextStartedActivity().getComponent().getClassName());
        assertTrue(vehicles.isFinishing());
    }

    /**
     * Resolves the MAIN/LAUNCHER intent from the manifest and starts that activity.
     */
    private ActivityController<? extends Activity> startLauncher() {
        // setPackage limits resolution to this app, so a launcher belonging to another package
        // cannot match.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        // With no flags, resolveActivity returns the best match or null. assertNotNull fails the
        // test when the manifest declares no launcher.
        ResolveInfo info = context.getPackageManager().resolveActivity(main, 0);
        assertNotNull(info);
        // The intent is made explicit so buildActivity receives the resolved class together with
        // the action and category the system would send.
        main.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        Class<? extends Activity> launcherClass;
        try {
            // The manifest name is loaded as a class, and asSubclass throws if that class is not
            // an Activity. A missing class is rethrown as an AssertionError, so the test fails
            // instead of needing a checked exception.
            launcherClass = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        // setup runs create, start, postCreate, resume and visible, so onCreate has already
        // decided whether to start the wizard by the time the controller is returned.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcherClass, main).setup();
        idle();
        return controller;
    }

    /**
     * Runs the drawer's slide animation to its end (Robolectric does not draw, which would drive it).
     */
    private static void settle(DrawerLayout drawer) {
        // 50 steps of 20 ms advance the clock by one second in total. computeScroll after each
        // step moves the drawer's slide forward, which drawing would otherwise do.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
        // A last idle runs anything posted when the slide ends, before the caller checks the
        // drawer and toolbar.
        idle();
    }

    /**
     * Reads the counter AppRatingHelper keeps in its own preferences file. Mode 0 is MODE_PRIVATE,
     * and a missing key reads as 0.
     */
    private int launchCount() {
        return context.getSharedPreferences("com.ixvivia.logbook.PREFS_APP_RATER", 0).getInt("LAUNCH_COUNT", 0);
    }
}

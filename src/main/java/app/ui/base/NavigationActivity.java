/*
 * Drawer contents shared by the list screens. It builds three fixed groups of NavigationItem rows
 * (three top, six middle, three bottom) and binds them into the top, middle and bottom sections of
 * the layout. A selection first logs a click event through TrackerApplication. It then opens the
 * matching list or settings screen, or calls the feedback or rating helper. Finally it finishes
 * the current activity unless that activity is a MaintenanceListActivity. A static lastSelected,
 * shared by every instance in the process, ignores a repeated tap on the item already remembered.
 * Back-key presses and clearLastSelected reset it.
 */
package app.ui.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import com.ixvivia.logbook.R;
import com.ixvivia.logbook.ui.analytics.AnalyticsListActivity;
import com.ixvivia.logbook.ui.event.EventListActivity;
import com.ixvivia.logbook.ui.fueltype.FuelTypeListActivity;
import com.ixvivia.logbook.ui.location.LocationListActivity;
import com.ixvivia.logbook.ui.maintenance.MaintenanceListActivity;
import com.ixvivia.logbook.ui.paymenttype.PaymentTypeListActivity;
import com.ixvivia.logbook.ui.remindersetting.ReminderSettingListActivity;
import com.ixvivia.logbook.ui.service.ServiceListActivity;
import com.ixvivia.logbook.ui.settings.SettingsActivity;
import com.ixvivia.logbook.ui.vehicle.VehicleListActivity;

import app.core.AppRatingHelper;
import app.core.TrackerApplication;

import java.util.ArrayList;
import java.util.List;

public abstract class NavigationActivity extends DrawerActivity {

    /**
     * Static so the choice outlives the activity that finishes after navigating: the next screen
     * still knows which top or middle item opened it. Null means nothing is remembered, and
     * equals(null) is false, so any item then passes.
     */
    private static NavigationItem lastSelected;

    /**
     * Forgets the remembered item, so the next tap on that item navigates again.
     */
    public static void clearLastSelected() {
        lastSelected = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setupDrawer looks views up by id right after super.onCreate, so the content view must
        // already be in place here.
        super.onCreate(savedInstanceState);
        setupDrawer(savedInstanceState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back clears the remembered item before DrawerActivity handles the key. This happens even
        // when back only closes the drawer, so a later tap on the same item will navigate.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            lastSelected = null;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void addTopItems() {
        // The section is looked up under drawerLayout. Each item id must name a row inside it, or
        // bindItem throws.
        LinearLayout section = drawerLayout.findViewById(R.id.top_section);
        List<NavigationItem> items = new ArrayList<NavigationItem>();
        // Section 0 with orders 1 to 3. Here order only feeds equality and hashing: bindItem
        // places rows by id, not by list position.
        items.add(new NavigationItem(R.id.maintenance, 0, 1, getString(R.string.navigation_log), R.drawable.ic_clipboard_text));
        items.add(new NavigationItem(R.id.upcoming_events, 0, 2, getString(R.string.navigation_events), R.drawable.ic_calendar_clock));
        items.add(new NavigationItem(R.id.analytics, 0, 3, getString(R.string.navigation_analytics), R.drawable.ic_chart_bar));

        for (NavigationItem item : items) {
            bindItem(section, item);
        }
    }

    @Override
    protected void addMiddleItems() {
        LinearLayout section = drawerLayout.findViewById(R.id.middle_section);

        List<NavigationItem> items = new ArrayList<NavigationItem>();
        items.add(new NavigationItem(R.id.vehicle, 1, 1, getString(R.string.navigation_vehicles), R.drawable.ic_car));
        items.add(new NavigationItem(R.id.reminder_setting, 1, 2, getString(R.string.navigation_reminder_setting), R.drawable.ic_bell_outline));
        items.add(new NavigationItem(R.id.fuel_type, 1, 3, getString(R.string.navigation_fuel_types), R.drawable.ic_water));
        items.add(new NavigationItem(R.id.location, 1, 4, getString(R.string.navigation_locations), R.drawable.ic_map_marker_multiple));
        items.add(new NavigationItem(R.id.payment_type, 1, 5, getString(R.string.navigation_payment_types), R.drawable.ic_cash_multiple));
        items.add(new NavigationItem(R.id.service, 1, 6, getString(R.string.navigation_services), R.drawable.ic_oil));

        for (NavigationItem item : items) {
            bindItem(section, item);
        }
    }

    @Override
    protected void addBottomItems() {
        LinearLayout section = drawerLayout.findViewById(R.id.bottom_section);

        List<NavigationItem> items = new ArrayList<NavigationItem>();
        // Section 2 marks these items as never remembered in onNavigationItemSelected.
        items.add(new NavigationItem(R.id.settings, 2, 1, getString(R.string.navigation_settings), R.drawable.ic_settings));
        items.add(new NavigationItem(R.id.send_feedback, 2, 2, getString(R.string.navigation_feedback), R.drawable.ic_email));
        items.add(new NavigationItem(R.id.rate, 2, 3, getString(R.string.navigation_rate_app), R.drawable.ic_star));

        for (NavigationItem item : items) {
            bindItem(section, item);
        }
    }

    @Override
    protected void onNavigationItemSelected(NavigationItem item) {
        // An item with the same id, section and order as the remembered one does nothing: no
        // event, no new screen, and the activity stays open. Example: after choosing Vehicles,
        // lastSelected is (vehicle, 1, 1). Tapping Vehicles again returns here, while tapping Fuel
        // types goes on.
        if (item.equals(lastSelected)) {
            return;
        }

        // Bottom-group items (section 2: settings, feedback, rate) are never remembered. They can be
        // chosen repeatedly and leave the previous remembered item in place.
        if (item.getSection() != 2) {
            lastSelected = item;
        }

        Intent intent;

        // Each branch sends a click event with a category, the click action and a drawer label,
        // then navigates. List and settings screens open through an explicit Intent, while
        // feedback and rate call AppRatingHelper. An id with no case sends no event and starts
        // nothing, but the finish step below still runs.
        switch (item.getId()) {
            case R.id.vehicle:
                TrackerApplication.getInstance().sendEvent(TrackerApplication.TrackerId.APP_TRACKER,
                        getString(R.string.ga_category_vehicle),
                        getString(R.string.ga_action_click), getString(R.string.ga_label_navigation_drawer_vehicle));

                intent = new Intent(NavigationActivity.this, VehicleListActivity.class);
                startActivity(intent);
                break;
            case R.id.fuel_type:
                TrackerApplication.getInstance().sendEvent(TrackerApplication.TrackerId.APP_TRACKER,
                        getString(R.string.ga_category_fuel_type),
                        getString(R.string.ga_action_click),
                        getString(R.string.ga_label_navigation_drawer_fuel_type));

                intent = new Intent(NavigationActivity.this, FuelTypeListActivity.class);
                startActivity(intent);
                break;
            case R.id.payment_type:
                TrackerApplication.getInstance().sendEvent(TrackerApplication.TrackerId.APP_TRACKER,
                        getString(R.string.ga_category_payment_type),
                        getString(R.string.ga_action_click),
                        getString(R.string.ga_label_navigation_drawer_payment_type));

                intent = new Intent(NavigationActivity.this, PaymentTypeListActivity.class);
                startActivity(intent);
                break;
            case R.id.location:
                TrackerApplication.getInstance().sendEvent(TrackerApplication.TrackerId.APP_TRACKER,
                        getString(R.string.ga_category_location),
                        getString(R.string.ga_action_click),
                        getString(R.string.ga_label_navigation_drawer_location));

                intent = new Intent(NavigationActivity.this, LocationListActivity.class);
                startActivity(intent);
                break;
            case R.id.reminder_setting:
                TrackerApplication.getInstance().sendEvent(TrackerApplication.TrackerId.APP_TRACKER,
                        getString(R.string.ga_category_reminder_setting),
                        getString(R.string.ga_action_click),
                        getString(R.string.ga_label_navigation_drawer_reminder_setting));

                intent = new Intent(NavigationActivity.this, ReminderSettingListActivity.class);
                startActivity(intent);
                break;
            case R.id.service:
                TrackerApplication.getInstance().sendEvent(TrackerApplication.TrackerId.APP_TRACKER,
                        getString(R.string.ga_category_service),
                        getString(R.string.ga_action_click),
                        getString(R.string.ga_label_navigation_drawer_service));

                intent = new Intent(NavigationActivity.this, ServiceListActivity.class);
                startActivity(intent);
                break;
            case R.id.analytics:
                TrackerApplication.getInstance().sendEvent(TrackerApplication.TrackerId.APP_TRACKER,
                        getString(R.string.ga_category_analytics),
                        getString(R.string.ga_action_click),
                        getString(R.string.ga_label_navigation_drawer_analytics));

                intent = new Intent(NavigationActivity.this, AnalyticsListActivity.class);
                startActivity(intent);
                break;
            case R.id.settings:
                TrackerApplication.getInstance().sendEvent(TrackerApplication.TrackerId.APP_TRACKER,
                        getString(R.string.ga_category_settings),
                        getString(R.string.ga_action_click),
                        getString(R.string.ga_label_navigation_drawer_settings));

                intent = new Intent(NavigationActivity.this, SettingsActivity.class);
                startActivity(intent);
                break;
            case R.id.send_feedback:
                TrackerApplication.getInstance().sendEvent(TrackerApplication.TrackerId.APP_TRACKER,
                        getString(R.string.ga_category_feedback),
                        getString(R.string.ga_action_click),
                        getString(R.string.ga_label_navigation_drawer_send_feedback));

                AppRatingHelper.sendFeedback(NavigationActivity.this);
                break;
            case R.id.rate:
                TrackerApplication.getInstance().sendEvent(TrackerApplication.TrackerId.APP_TRACKER,
                        getString(R.string.ga_category_rate_app),
                        getString(R.string.ga_action_click),
                        getString(R.string.ga_label_navigation_drawer_rape_app));

                AppRatingHelper.rateApp(NavigationActivity.this);
                break;
            case R.id.upcoming_events:
                TrackerApplication.getInstance().sendEvent(TrackerApplication.TrackerId.APP_TRACKER,
                        getString(R.string.ga_category_event),
                        getString(R.string.ga_action_click),
                        getString(R.string.ga_label_navigation_drawer_event));

                intent = new Intent(NavigationActivity.this, EventListActivity.class);
                startActivity(intent);
                break;
            case R.id.maintenance:
                TrackerApplication.getInstance()
                        .sendEvent(TrackerApplication.TrackerId.APP_TRACKER, getString(R.string.ga_category_maintenance),
                                getString(R.string.ga_action_click), getString(R.string.ga_label_navigation_drawer_maintenance));

                intent = new Intent(NavigationActivity.this, MaintenanceListActivity.class);
                startActivity(intent);
                break;
        }

        // Runs after every branch, including feedback and rate. Apart from the maintenance list,
        // the current screen therefore closes once the new action has started.
        finishIfNotMaintenance();
    }

    private void finishIfNotMaintenance() {
        // instanceof tests the runtime class, so subclasses of MaintenanceListActivity also stay
        // open. Because it is not finished, it stays on the back stack under the screen just
        // started.
        if (!(this instanceof MaintenanceListActivity)) {
            finish();
        }
    }
}

/*
 * Maps an activity instance to the string resource for its title by testing its runtime type
 * against a fixed chain of activity classes. The tests run top to bottom and the first match
 * returns. Because of that, a class that extended another listed class would have to be tested
 * before its parent. Types outside the chain, and a null argument, fall through to an
 * IllegalArgumentException.
 */
package app.ui.base;

import com.ixvivia.logbook.R;
import com.ixvivia.logbook.ui.analytics.AnalyticsListActivity;
import com.ixvivia.logbook.ui.event.EventActivity;
import com.ixvivia.logbook.ui.event.EventListActivity;
import com.ixvivia.logbook.ui.fueltype.FuelTypeActivity;
import com.ixvivia.logbook.ui.fueltype.FuelTypeListActivity;
import com.ixvivia.logbook.ui.location.LocationActivity;
import com.ixvivia.logbook.ui.location.LocationListActivity;
import com.ixvivia.logbook.ui.maintenance.MaintenanceActivity;
import com.ixvivia.logbook.ui.maintenance.MaintenanceListActivity;
import com.ixvivia.logbook.ui.paymenttype.PaymentTypeActivity;
import com.ixvivia.logbook.ui.paymenttype.PaymentTypeListActivity;
import com.ixvivia.logbook.ui.remindersetting.ReminderSettingActivity;
import com.ixvivia.logbook.ui.remindersetting.ReminderSettingListActivity;
import com.ixvivia.logbook.ui.service.ServiceActivity;
import com.ixvivia.logbook.ui.service.ServiceListActivity;
import com.ixvivia.logbook.ui.vehicle.VehicleActivity;
import com.ixvivia.logbook.ui.vehicle.VehicleListActivity;

public class ActivityTitleMapper {

    /**
     * Returns a resource id, not text; callers resolve it with the usual string lookup.
     */
    public static int getTitleResId(BaseActivity activity) {
        // instanceof is false for null, so a null activity fails every test and reaches the
        // exception at the end.
        if (activity instanceof AnalyticsListActivity) {
            return R.string.activity_analytics;
        } else if (activity instanceof EventListActivity) {
            return R.string.activity_events;
        } else if (activity instanceof EventActivity) {
            return R.string.activity_event;
        } else if (activity instanceof FuelTypeActivity) {
            return R.string.activity_fuel_type;
        } else if (activity instanceof FuelTypeListActivity) {
            return R.string.activity_fuel_types;
        } else if (activity instanceof LocationActivity) {
            return R.string.activity_location;
        } else if (activity instanceof LocationListActivity) {
            return R.string.activity_locations;
        } else if (activity instanceof MaintenanceActivity) {
            // The maintenance detail and list screens share one title string. Each of the other
            // pairs gets a singular and a plural title.
            return R.string.activity_maintenance;
        } else if (activity instanceof MaintenanceListActivity) {
            return R.string.activity_maintenance;
        } else if (activity instanceof PaymentTypeActivity) {
            return R.string.activity_payment_type;
        } else if (activity instanceof PaymentTypeListActivity) {
            return R.string.activity_payment_types;
        } else if (activity instanceof ReminderSettingActivity) {
            return R.string.activity_reminder_setting;
        } else if (activity instanceof ReminderSettingListActivity) {
            return R.string.activity_reminder_settings;
        } else if (activity instanceof ServiceActivity) {
            return R.string.activity_service;
        } else if (activity instanceof ServiceListActivity) {
            return R.string.activity_services;
        } else if (activity instanceof VehicleActivity) {
            return R.string.activity_vehicle;
        } else if (activity instanceof VehicleListActivity) {
            return R.string.activity_vehicles;

        } else {
            // A screen that asks for its title needs a branch here first; otherwise this throws at
            // runtime.
            throw new IllegalArgumentException();
        }
    }
}

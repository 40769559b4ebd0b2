/*
 * Builds an explicit Intent from a numeric data-type code. Each supported code picks a target
 * activity class and attaches a newly constructed model object as an extra under a fixed key.
 * Callers start the returned Intent. Codes other than 4, 6, 7, 9, 10, 11 and 12 are rejected.
 */
package app.ui.base;

import android.content.Context;
import android.content.Intent;

import app.model.DatabaseObject;
import app.model.Fillup;
import app.model.LogEntry;
import app.model.Location;
import app.model.Merchant;
import app.model.PaymentType;
import app.model.Station;
import app.model.Vehicle;
import com.ixvivia.logbook.ui.fueltype.FuelTypeActivity;
import com.ixvivia.logbook.ui.location.LocationActivity;
import com.ixvivia.logbook.ui.maintenance.MaintenanceActivity;
import com.ixvivia.logbook.ui.paymenttype.PaymentTypeActivity;
import com.ixvivia.logbook.ui.remindersetting.ReminderSettingActivity;
import com.ixvivia.logbook.ui.service.ServiceActivity;
import com.ixvivia.logbook.ui.vehicle.VehicleActivity;

public class ActivityIntentFactory {

    public static Intent createIntent(Context context, int dataType) {
        Intent intent = new Intent();
        DatabaseObject databaseObject = null;

        // Every case assigns both the activity class and the object, so the extra is never null
        // when the method returns. A new code needs both assignments.
        switch (dataType) {
            case 4: {
                intent.setClass(context, FuelTypeActivity.class);
                databaseObject = new Merchant();
                break;
            }
            case 6: {
                intent.setClass(context, LocationActivity.class);
                databaseObject = new PaymentType();
                break;
            }
            case 7: {
                intent.setClass(context, MaintenanceActivity.class);
                databaseObject = new LogEntry();
                break;
            }
            case 9: {
                intent.setClass(context, PaymentTypeActivity.class);
                databaseObject = new Location();
                break;
            }
            case 10: {
                intent.setClass(context, ReminderSettingActivity.class);
                databaseObject = new Fillup();
                break;
            }
            case 11: {
                intent.setClass(context, ServiceActivity.class);
                databaseObject = new Station();
                break;
            }
            case 12: {
                intent.setClass(context, VehicleActivity.class);
                databaseObject = new Vehicle(true);
                break;
            }

            default:
                // An unlisted code, for example 5 or 8, throws here before any extra is attached.
                throw new IllegalArgumentException();
        }

        // The extra key is a fixed string, and any code that reads the object back must use the
        // same string.
        intent.putExtra("com.ixvivia.logbook.OBJECT_KEY", databaseObject);
        return intent;
    }
}

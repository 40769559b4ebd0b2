/*
 * Maps the numeric object type ids used by the select dialog to a tracking category string, a list
 * of selectable objects and a title resource, using three switches over the same ids. getTypeId
 * goes the other way, from an object to a number by instanceof checks. Each lookup throws
 * IllegalArgumentException for an id it does not handle. The class is abstract and holds only
 * static methods, so it is never instantiated itself.
 */
package app.ui.dialog;

import android.content.Context;

import app.backup.DaoFactory;
import app.model.DistanceUnit;
import app.model.FuelEconomyUnit;
import app.model.FuelUnit;
import app.model.Location;
import app.model.LogEntry;
import app.model.Merchant;
import app.model.LineItem;
import app.model.Fillup;
import app.model.PaymentType;
import app.model.Reminder;
import app.model.Station;
import app.model.Vehicle;

import com.ixvivia.logbook.R;

import java.util.List;

// Object type ids run from 1 to 13; getCategoryName shows what each one stands for.
public abstract class SelectDialogUtils {

    /**
     * Returns resolved text, not a resource id, so it needs a Context; the select dialog uses it
     * as its tracking category.
     */
    public static String getCategoryName(Context context, int typeId) {
        int string;
        switch (typeId) {
            case 1:
                string = R.string.ga_category_unit_consumption;
                break;
            case 2:
                string = R.string.ga_category_unit_distance;
                break;
            case 3:
                string = R.string.ga_category_event;
                break;
            case 4:
                string = R.string.ga_category_fuel_type;
                break;
            case 5:
                string = R.string.ga_category_unit_fuel;
                break;
            case 6:
                string = R.string.ga_category_location;
                break;
            case 9:
                string = R.string.ga_category_payment_type;
                break;
            case 7:
                string = R.string.ga_category_maintenance;
                break;
            case 8:
                string = R.string.ga_category_maintenance_details;
                break;
            case 11:
                string = R.string.ga_category_service;
                break;
            case 10:
                string = R.string.ga_category_reminder_setting;
                break;
            case 12:
                string = R.string.ga_category_vehicle;
                break;
            case 13:
                string = R.string.ga_category_year;
                break;
            default:
                throw new IllegalArgumentException();
        }

        return context.getString(string);
    }

    /**
     * Unit types come from static getValues, types 4 and 6 to 12 from DAOs through the DaoFactory
     * singleton, and 13 from Vehicle.getYears. The queries run on the caller's thread, and the DAO
     * decides the order of the list.
     */
    public static List<Object> getObjectsForType(Context context, int objectTypeId) {
        List<Object> objects;
        switch (objectTypeId) {
            case 1:
                objects = FuelEconomyUnit.getValues();
                break;
            case 2:
                objects = DistanceUnit.getValues();
                break;
            case 3:
                // Type 3 has a title and a category but no list, so a select dialog of type 3
                // fails in initVariables.
                throw new IllegalArgumentException();
            case 4:
                objects = DaoFactory.getInstance(context).createFuelTypeDao().getAll();
                break;
            case 5:
                objects = FuelUnit.getValues();
                break;
            case 6:
                objects = DaoFactory.getInstance(context).createLocationDao().getAll();
                break;
            case 9:
                objects = DaoFactory.getInstance(context).createPaymentTypeDao().listAll();
                break;
            case 7:
                objects = DaoFactory.getInstance(context).createMaintenanceDao().getAll();
                break;
            case 8:
                objects = DaoFactory.getInstance(context).createMaintenanceDetailDao().listAll();
                break;
            case 11:
                objects = DaoFactory.getInstance(context).createServiceDao().listServices();
                break;
            case 10:
                objects = DaoFactory.getInstance(context).createReminderSettingDao().listAll();
                break;
            case 12:
                objects = DaoFactory.getInstance(context).createVehicleDao().listVehicles();
                break;
            case 13:
                objects = Vehicle.getYears();
                break;
            default:
                throw new IllegalArgumentException();
        }
        return objects;
    }

    /**
     * Returns only a resource id, so unlike getCategoryName it needs no Context.
     */
    public static int getDialogTitleRes(int typeId) {
        int res;
        switch (typeId) {
            case 1:
                res = R.string.dialog_select_title_consumption_unit;
                break;
            case 2:
                res = R.string.dialog_select_title_distance_unit;
                break;
            case 3:
                res = R.string.dialog_select_title_event;
                break;
            case 4:
                res = R.string.dialog_select_title_fuel_type;
                break;
            case 5:
                res = R.string.dialog_select_title_fuel_unit;
                break;
            case 6:
                res = R.string.dialog_select_title_location;
                break;
            case 9:
                res = R.string.dialog_select_title_payment_type;
                break;
            case 7:
                res = R.string.dialog_select_title_maintenance;
                break;
            case 8:
                res = R.string.dialog_select_title_maintenance_details;
                break;
            case 11:
                res = R.string.dialog_select_title_service;
                break;
            case 10:
                res = R.string.dialog_select_title_reminder_setting;
                break;
            case 12:
                res = R.string.dialog_select_title_vehicle;
                break;
            case 13:
                res = R.string.dialog_select_title_year;
                break;
            default:
                throw new IllegalArgumentException();
        }
        return res;
    }

    /**
     * Tests the classes in a fixed order and the first match wins; for example
     * Integer.valueOf(2015) gives 13. Null matches none of the checks and throws
     * IllegalArgumentException.
     */
    public static int getTypeId(Object object) {
        int type;
        if (object instanceof FuelEconomyUnit) {
            type = 1;
        } else if (object instanceof DistanceUnit) {
            type = 2;
        } else if (object instanceof FuelUnit) {
            type = 5;
        } else if (object instanceof Reminder) {
            type = 3;
        } else if (object instanceof Merchant) {
            type = 4;
        } else if (object instanceof PaymentType) {
            type = 6;
        } else if (object instanceof LogEntry) {
            type = 7;
        } else if (object instanceof LineItem) {
            type = 8;
        } else if (object instanceof Location) {
            type = 9;
        } else if (object instanceof Fillup) {
            type = 10;
        } else if (object instanceof Station) {
            type = 11;
        } else if (object instanceof Vehicle) {
            type = 12;
        } else if (object instanceof Integer) {
            type = 13;
        } else {
            throw new IllegalArgumentException();
        }
        return type;
    }
}

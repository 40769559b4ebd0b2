/*
 * Wraps a raw query cursor in the typed ItemCursor that matches the DAO which ran the query, so
 * callers can read rows as model objects. BaseDao calls it for every entity query, and one shared
 * instance serves all DAOs.
 */
package app.backup;

import android.content.Context;
import android.database.Cursor;

import app.cache.maintenancedetail.MaintenanceDetailDaoImpl;
import app.cache.maintenancedetail.cursor.MaintenanceDetailCursor;
import app.cache.paymenttype.PaymentTypeDaoImpl;
import app.cache.paymenttype.cursor.PaymentTypeCursor;
import app.cache.reminder.ReminderSettingDaoImpl;
import app.cache.reminder.ReminderSettingCursor;
import app.cache.service.ServiceDaoImpl;
import app.cache.service.cursor.ServiceCursor;
import app.cache.vehicle.VehicleDaoImpl;
import app.db.fueltype.FuelTypeDaoImpl;
import app.db.fueltype.cursor.FuelTypeCursor;
import app.db.location.LocationDaoImpl;
import app.db.location.cursor.LocationCursor;
import app.db.maintenance.MaintenanceDaoImpl;
import app.event.dao.EventViewDao;
import app.event.view.EventCursor;
import app.maintenance.list.MaintenanceCursor;
import app.vehicle.list.VehicleCursor;

public class CursorFactory
{
    private static CursorFactory instance = null;

    private CursorFactory()
    {
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static CursorFactory getInstance()
    {
        if (instance == null) {
            instance = new CursorFactory();
        }

        return instance;
    }

    /**
     * Chooses the wrapper by the DAO's runtime class; some wrappers also take the context. A DAO
     * matching none of these classes, including a null dao, throws NullPointerException instead of
     * returning.
     */
    public ItemCursor createCursor(Context context, Dao dao, Cursor cursor)
    {
        ItemCursor itemCursor;
        if (dao instanceof FuelTypeDaoImpl) {
            itemCursor = new FuelTypeCursor(cursor);
        }
        else if (dao instanceof LocationDaoImpl) {
            itemCursor = new LocationCursor(cursor);
        }
        else if (dao instanceof MaintenanceDaoImpl) {
            itemCursor = new MaintenanceCursor(context, cursor);
        }
        else if (dao instanceof MaintenanceDetailDaoImpl) {
            itemCursor = new MaintenanceDetailCursor(context, cursor);
        }
        else if (dao instanceof PaymentTypeDaoImpl) {

            itemCursor = new PaymentTypeCursor(cursor);
        }
        else if (dao instanceof ReminderSettingDaoImpl) {
            itemCursor = new ReminderSettingCursor(context, cursor);
        }
        else if (dao instanceof ServiceDaoImpl) {

            itemCursor = new ServiceCursor(cursor);
        }
        else if (dao instanceof VehicleDaoImpl) {
            itemCursor = new VehicleCursor(context, cursor);
        }
        else if (dao instanceof EventViewDao) {
            itemCursor = new EventCursor(context, cursor);
        }
        else {
            throw new NullPointerException();
        }

        return itemCursor;
    }
}

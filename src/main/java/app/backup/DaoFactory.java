/*
 * Hands out a new DAO instance for each model type or view, all built on the same application
 * context. getDaoFor picks the export DAO for a model object by its class, and the create methods
 * serve callers that know the type they need.
 */
package app.backup;

import android.content.Context;

import app.cache.maintenancedetail.MaintenanceDetailDao;
import app.cache.maintenancedetail.MaintenanceDetailDaoImpl;
import app.cache.maintenancedetail.MaintenanceDetailTable;
import app.cache.maintenancedetail.MaintenanceDetailViewDaoImpl;
import app.cache.paymenttype.PaymentTypeDao;
import app.cache.paymenttype.PaymentTypeDaoImpl;
import app.cache.reminder.ReminderSettingDao;
import app.cache.reminder.ReminderSettingDaoImpl;
import app.cache.service.ServiceDao;
import app.cache.service.ServiceDaoImpl;
import app.cache.vehicle.VehicleDao;
import app.cache.vehicle.VehicleDaoImpl;
import app.db.fueltype.FuelTypeDao;
import app.db.fueltype.FuelTypeDaoImpl;
import app.db.location.LocationDao;
import app.db.location.LocationDaoImpl;
import app.db.maintenance.MaintenanceDao;
import app.db.maintenance.MaintenanceDaoImpl;
import app.db.maintenance.MaintenanceSearchDao;
import app.db.maintenance.MaintenanceViewDaoImpl;
import app.event.dao.EventDao;
import app.event.dao.EventViewDao;
import app.model.DatabaseObject;
import app.model.Merchant;
import app.model.Location;
import app.model.LogEntry;
import app.model.LineItem;
import app.model.PaymentType;
import app.model.Fillup;
import app.model.Station;
import app.model.Vehicle;

public class DaoFactory
{
    private static DaoFactory instance = null;

    /**
     * Holds the application context, so the singleton does not keep the caller's activity alive.
     */
    private Context context;

    private DaoFactory(Context context)
    {
        this.context = context;
    }

    /**
     * Only the first caller's context is used; later calls ignore their argument and return the
     * same factory.
     */
    public static DaoFactory getInstance(Context context)
    {
        if (instance == null) {
            instance = new DaoFactory(context.getApplicationContext());
        }

        return instance;
    }


    /**
     * Checks the object's runtime class in this order and returns a fresh DAO: Merchant gives the
     * fuel type DAO, Location the payment type DAO, LogEntry the maintenance DAO, LineItem the
     * maintenance detail DAO, PaymentType the location DAO, Fillup the reminder setting DAO,
     * Station the service DAO and Vehicle the vehicle DAO. A null or any other object throws
     * IllegalArgumentException.
     */
    public JsonExportDao getDaoFor(DatabaseObject databaseObject)
    {
        if (databaseObject instanceof Merchant) {
            return createFuelTypeDao();
        }
        else if (databaseObject instanceof Location) {
            return createPaymentTypeDao();
        }
        else if (databaseObject instanceof LogEntry) {
            return createMaintenanceDao();
        }
        else if (databaseObject instanceof LineItem) {
            return createMaintenanceDetailDao();
        }
        else if (databaseObject instanceof PaymentType) {
            return createLocationDao();
        }
        else if (databaseObject instanceof Fillup) {
            return createReminderSettingDao();
        }
        else if (databaseObject instanceof Station) {
            return createServiceDao();
        }
        else if (databaseObject instanceof Vehicle) {
            return createVehicleDao();
        }

        throw new IllegalArgumentException();
    }

    /**
     * Each create method builds a new DAO on every call; none is cached.
     */
    public EventDao createEventDao()
    {
        return new EventViewDao(context);
    }

    public FuelTypeDao createFuelTypeDao()
    {
        return new FuelTypeDaoImpl(context);
    }

    public LocationDao createLocationDao()
    {
        return new LocationDaoImpl(context);
    }

    public MaintenanceDao createMaintenanceDao()
    {
        return new MaintenanceDaoImpl(context);
    }

    public MaintenanceDetailDao createMaintenanceDetailDao()
    {
        return new MaintenanceDetailDaoImpl(context);
    }

    public MaintenanceDetailTable createMaintenanceDetailViewDao()
    {
        return new MaintenanceDetailViewDaoImpl(context);
    }

    public MaintenanceSearchDao createMaintenanceViewDao()
    {
        return new MaintenanceViewDaoImpl(context);
    }

    public PaymentTypeDao createPaymentTypeDao()
    {
        return new PaymentTypeDaoImpl(context);
    }


    public ReminderSettingDao createReminderSettingDao()
    {
        return new ReminderSettingDaoImpl(context);
    }

    public ServiceDao createServiceDao()
    {
        return new ServiceDaoImpl(context);
    }

    public VehicleDao createVehicleDao()
    {
        return new VehicleDaoImpl(context);
    }
}

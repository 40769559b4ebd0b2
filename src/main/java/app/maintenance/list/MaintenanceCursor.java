/*
 * Wraps a cursor over maintenance rows and turns the current row into a LogEntry. readItem reads
 * fixed column names and converts stored seconds and 0/1 flags. It then fetches the vehicle and
 * any linked records through further DAO lookups, so each call queries the database beyond reading
 * the row itself.
 */
package app.maintenance.list;

import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;

import app.backup.DaoFactory;
import app.backup.ItemCursor;
import app.cache.vehicle.VehicleDaoImpl;
import app.model.EntryType;
import app.model.LogEntry;

import java.util.Date;

public class MaintenanceCursor extends ItemCursor<LogEntry> implements BaseColumns {

    private Context context;

    public MaintenanceCursor(Context context, Cursor cursor) {

        super(cursor);
        this.context = context;
    }

    @Override
    public LogEntry readItem() {

        // Returns null when the cursor is not on a row, so callers must position it first.
        if (isBeforeFirst() || isAfterLast()) {
            return null;
        }

        LogEntry logEntry = new LogEntry();

        long id = getLong(getColumnIndex(_ID));
        int type = getInt(getColumnIndex("maintenanceTypeId"));
        long vehicleId = getLong(getColumnIndex("vehicleId"));
        // Flags are stored as integers, and only the value 1 counts as true.
        boolean missedPreviousFillUp = getInt(getColumnIndex("missedPreviousFillUp")) == 1;
        boolean fullTank = getInt(getColumnIndex("fullTank")) == 1;
        long fuelTypeId = getLong(getColumnIndex("fuelTypeId"));
        long paymentTypeId = getLong(getColumnIndex("paymentTypeId"));
        long locationId = getLong(getColumnIndex("locationId"));
        // The date is stored in seconds; multiplying by 1000 gives the milliseconds Date expects,
        // so 90 becomes 90000.
        Date date = new Date(getLong(getColumnIndex("date")) * 1000l);
        int odometer = getInt(getColumnIndex("odometer"));
        double consumption = getDouble(getColumnIndex("consumption"));
        double unitPrice = getDouble(getColumnIndex("cost"));
        double quantity = getDouble(getColumnIndex("volume"));
        double totalCost = getDouble(getColumnIndex("totalCost"));
        String note = getString(getColumnIndex("notes"));

        logEntry.setId(id);
        logEntry.setMissedPreviousFillUp(missedPreviousFillUp);
        logEntry.setFullTank(fullTank);
        logEntry.setDate(date);
        logEntry.setOdometer(odometer);
        logEntry.setExtraCost(consumption);
        logEntry.setUnitPrice(unitPrice);
        logEntry.setQuantity(quantity);
        logEntry.setTotalCost(totalCost);
        logEntry.setMemo(note);
        logEntry.setType(type);

        // A new VehicleDaoImpl is built on every call.
        logEntry.setVehicle(new VehicleDaoImpl(context).findVehicle(vehicleId));

        // An id of 0 means no linked record; the lookup is skipped and that field stays unset.
        if (fuelTypeId != 0) {
            logEntry.setMerchant(DaoFactory.getInstance(context).createFuelTypeDao().findById(fuelTypeId));
        }
        if (paymentTypeId != 0) {
            logEntry.setLocation(DaoFactory.getInstance(context).createPaymentTypeDao().getById(paymentTypeId));
        }
        if (locationId != 0) {
            logEntry.setPaymentType(DaoFactory.getInstance(context).createLocationDao().findById(locationId));
        }

        // Only service entries get a details description and item list. The items are looked up by
        // the entry built above, so its id must already be set.
        if (type == EntryType.SERVICE.getCode()) {
            logEntry.setNotes(getString(getColumnIndex("detailsDescription")));
            logEntry.setItems(DaoFactory.getInstance(context).createMaintenanceDetailDao().findByMaintenance(logEntry));
        }

        return logEntry;
    }
}

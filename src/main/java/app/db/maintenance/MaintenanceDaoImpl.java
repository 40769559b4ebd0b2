/*
 * Stores LogEntry records in the Maintenance table and keeps a consumption figure for fuel (GAS)
 * entries. Consumption sits on the earlier of two fill-ups that are adjacent by odometer and comes
 * from LogEntry.calculateConsumption(later, earlier). updateConsumption writes it separately after
 * the main row write has set it to 0. findNeighbor finds those fill-ups with a subquery on the
 * stored odometer, so insert, update and delete must call it in a fixed order around their own
 * writes. SERVICE entries also carry line items saved through the detail DAO from DaoFactory.
 * recalcVehicle re-runs update for every fuel entry of a vehicle on an AsyncTask.
 */
package app.db.maintenance;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.provider.BaseColumns;
import android.util.Log;

import app.backup.BaseDao;
import app.backup.DaoFactory;
import app.backup.DatabaseHelperHolder;
import app.maintenance.list.MaintenanceCursor;
import app.model.EntryType;
import app.model.LineItem;
import app.model.LogEntry;
import app.model.Vehicle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class MaintenanceDaoImpl extends BaseDao implements MaintenanceDao, BaseColumns {

    public static final String TABLE_NAME = "Maintenance";

    public MaintenanceDaoImpl(Context context) { super(context, TABLE_NAME); }

    /**
     * Called before a delete, while the entry's row still exists for findNeighbor's odometer
     * subquery. With fill-ups on both sides, the earlier one's consumption is recomputed straight
     * to the later one, bridging the gap. If the entry has no later fill-up, the earlier one
     * becomes the last and gets 0. With no earlier fill-up nothing is written.
     */
    private void recalcPrevious(LogEntry entry) {
        LogEntry next = findNeighbor(entry, 2);
        LogEntry prev = findNeighbor(entry, 1);

        double consumption;
        if(next != null && prev != null)
            consumption = LogEntry.calculateConsumption(next, prev);
        else if(next != null && prev == null)
            return;
        else if(next == null && prev != null)
            consumption = 0;
        else
            return;

        prev.setExtraCost(consumption);

        updateConsumption(prev);
    }

    /**
     * Called after insert. The earlier fill-up gets consumption from the new entry to it, and the
     * new entry gets consumption towards the next one if there is one. A new highest-odometer
     * entry keeps the 0 written by insert.
     */
    private void recalcNeighbors(LogEntry item) {
        LogEntry next = findNeighbor(item, 2);
        LogEntry prev = findNeighbor(item, 1);

        if(prev != null) {
            prev.setExtraCost(LogEntry.calculateConsumption(item, prev));
            updateConsumption(prev);
        }

        if(next != null) {
            item.setExtraCost(LogEntry.calculateConsumption(next, item));
            updateConsumption(item);
        }
    }

    /**
     * Stores on to the consumption from the later fill-up from down to the earlier to, then writes
     * it. A null to does nothing.
     */
    private void recalcFrom(LogEntry from, LogEntry to) {
        if(to != null) {
            to.setExtraCost(LogEntry.calculateConsumption(from, to));
            updateConsumption(to);
        };
    }

    /**
     * Here the local next holds the relation 1 (lower odometer) fill-up and prev the relation 2
     * one. The lower fill-up gets consumption from item, and item gets consumption towards the
     * higher one. update uses this when the entry keeps its place in the odometer order.
     */
    private void recalcSurrounding(LogEntry item) {
        LogEntry prev = findNeighbor(item, 2);
        LogEntry next = findNeighbor(item, 1);

        if (next != null) {
            next.setExtraCost(LogEntry.calculateConsumption(item, next));
            updateConsumption(next);
        }

        if (prev != null) {
            item.setExtraCost(LogEntry.calculateConsumption(prev, item));
            updateConsumption(item);
        }
    }

    @Override
    public String getSortColumn() {
        return "date";
    }

    public String deleteById(long id) {
        return super.deleteRow(id);
    }

    @Override
    public String delete(LogEntry item) {
        // Must run before the row is removed, because recalcPrevious finds neighbours through the
        // stored row. It is not limited to GAS entries, so deleting any entry that lies between
        // two fill-ups recomputes them.
        recalcPrevious(item);
        return deleteById(item.getId());
    }

    public long insertValues(ContentValues values) {
        return super.insertRow(values);
    }

    public long insert(LogEntry item) {
        ContentValues values = new ContentValues();

        // NOT NULL
        values.put("maintenanceTypeId", item.getType().getCode());

        // NOT NULL
        values.put("vehicleId", item.getVehicle().getId());

        // A reference is left out when its object is absent, so that column stays NULL in the new
        // row.
        if(item.getMerchant() != null) {
            values.put("fuelTypeId", item.getMerchant().getId());
        }

        if(item.getLocation() != null) {
            values.put("paymentTypeId", item.getLocation().getId());
        }

        if(item.getPaymentType() != null) {
            values.put("locationId", item.getPaymentType().getId());
        }

        // Booleans are stored as 1 or 0.
        values.put("missedPreviousFillUp", item.isMissedPreviousFillUp() ? 1 : 0);
        values.put("fullTank", item.isFullTank() ? 1 : 0);

        // NOT NULL
        values.put("date", item.getTimestamp());
        values.put("odometer", item.getOdometer());
        // Consumption starts at 0; for fuel entries recalcNeighbors writes the real figure once
        // the row has an id.
        values.put("consumption", 0);
        values.put("cost", item.getUnitPrice());
        values.put("volume", item.getQuantity());
        values.put("totalCost", item.getTotalCost());
        values.put("notes", item.getMemo());
        if (item.getType() == EntryType.SERVICE) {
            values.put("detailsDescription", item.getNotes());
        }

        long id = insertValues(values);
        // The id must be set before recalcNeighbors, because findNeighbor looks up this entry's
        // odometer by its id.
        item.setId(id);

        // Only fuel entries have a consumption; other types leave the fill-ups around them alone.
        if (item.getType() == EntryType.GAS) recalcNeighbors(item);

        if (item.getType() == EntryType.SERVICE) {
            // Line items are saved only after the insert, since they need the id the entry has
            // just received.
            for (LineItem li: item.getItems()) {
                li.setEntryId(item.getId());
                DaoFactory.getInstance(getContext()).createMaintenanceDetailDao().save(li);
            }
            values.put("detailsDescription", item.getNotes());
        }

        return id;
    }

    /**
     * Passes its arguments to queryEntities in the same order and returns the result as a
     * MaintenanceCursor.
     */
    public MaintenanceCursor queryRaw(String[] columns, String selection, String[] selectionArgs, String groupBy, String orderBy, String limit) {
        return (MaintenanceCursor) super.queryEntities(columns, selection, selectionArgs, groupBy, orderBy, limit);
    }

    /**
     * Re-saves every GAS entry of the vehicle through update, off the main thread, so that all
     * stored consumption values are recomputed.
     */
    private class MaintenanceRecalcTask extends AsyncTask<Vehicle, Void, Void> {

        private void recalcEntries(Vehicle vehicle) {
            MaintenanceCursor cursor = queryRaw(null, "maintenanceTypeId = ? and vehicleId = ?", new String[]{Long.toString(EntryType.GAS.getCode()), Long.toString(vehicle.getId())}, "odometer", "asc", null);
            LogEntry entry;
            // moveToFirst returns false on an empty result, so a vehicle without fuel entries
            // skips the loop.
            if(cursor.moveToFirst())
                do {
                    entry = cursor.readItem();
                    // With the odometer unchanged, update usually finds the same neighbours before
                    // and after its write. It then recomputes both sides through
                    // recalcSurrounding.
                    update(entry);
                }while(cursor.moveToNext());
            cursor.close();
        }

        @Override
        protected Void doInBackground(Vehicle... vehicles) {
            // One background run handles each vehicle given to execute, in order.
            for(Vehicle v: vehicles)
                recalcEntries(v);
            return null;
        }

    }

    public int update(LogEntry item) {
        // Neighbours are read before the write, while the stored row still holds the old odometer.
        // Comparing them with those found afterwards shows whether the entry moved in the odometer
        // order.
        LogEntry prev = findNeighbor(item, 1);
        LogEntry next = findNeighbor(item, 2);

        ContentValues values = new ContentValues();

        // NOT NULL
        values.put("maintenanceTypeId", item.getType().getCode());

        // NOT NULL
        values.put("vehicleId", item.getVehicle().getId());

        // Unlike insert, a missing reference is written as NULL, so clearing it also clears the
        // stored value.
        if(item.getMerchant() != null) {
            values.put("fuelTypeId", item.getMerchant().getId());
        } else {
            values.putNull("fuelTypeId");
        }

        if(item.getLocation() != null) {
            values.put("paymentTypeId", item.getLocation().getId());
        } else {
            values.putNull("paymentTypeId");
        }

        if(item.getPaymentType() != null) {
            values.put("locationId", item.getPaymentType().getId());
        } else {
            values.putNull("locationId");
        }

        values.put("missedPreviousFillUp", item.isMissedPreviousFillUp() ? 1 : 0);
        values.put("fullTank", item.isFullTank() ? 1 : 0);

        if (item.getType() == EntryType.SERVICE) {
            values.put("detailsDescription", item.getNotes());
        }

        // NOT NULL
        values.put("date", item.getTimestamp());

        values.put("odometer", item.getOdometer());
        // Reset here; for fuel entries the recalculation below writes the real value back.
        values.put("consumption", 0);
        values.put("cost", item.getUnitPrice());
        values.put("volume", item.getQuantity());
        values.put("totalCost", item.getTotalCost());
        values.put("notes", item.getMemo());


        // Updates by _id directly and returns the number of rows changed: 1 for a stored entry, 0
        // if no row has that id.
        int rows = DatabaseHelperHolder.getInstance(getContext()).getWritableDatabase().update(TABLE_NAME, values, "_id=" + item.getId(), null);

        // neighbours after the entry may have moved
        LogEntry newNext = findNeighbor(item, 2);
        LogEntry newPrev = findNeighbor(item, 1);

        // The branches compare the place before (prev, next) with the place after (newPrev,
        // newNext). Example: an entry that was the last fill-up (prev set, next null) is edited to
        // the lowest odometer (newNext set, newPrev null). The old prev is now the last, so its
        // consumption becomes 0, and item gets consumption towards its new next.
        if (item.getType() != EntryType.GAS) {
            // Only fuel entries have a consumption; other types leave the fill-ups around them alone.
        } else
        if (next == null && prev != null && newNext != null && newPrev == null) {
            prev.setExtraCost(0);

            updateConsumption(prev);

            recalcFrom(newNext, item);
        } else if (next != null && prev == null && newNext == null && newPrev != null) {
            // Moved from lowest to highest odometer: item has no later fill-up and gets 0, and its
            // new earlier neighbour gets consumption towards it.
            item.setExtraCost(0);

            updateConsumption(item);

            recalcFrom(item, newPrev);
        } else if (next == null && prev != null && newNext != null && newPrev != null) {
            // Was the last, now between two fill-ups: the old prev becomes the last with 0, item
            // takes consumption towards newNext, and newPrev takes consumption towards item.
            prev.setExtraCost(0);

            updateConsumption(prev);

            recalcFrom(newNext, item);
            recalcFrom(item, newPrev);
        } else if (next != null && prev != null && newNext == null && newPrev != null) {
            // Was between two, now the last: item gets 0, the old neighbours are joined directly,
            // and newPrev measures to item.
            item.setExtraCost(0);

            updateConsumption(item);

            recalcFrom(next, prev);
            recalcFrom(item, newPrev);
        } else if (next != null && prev == null && newNext != null && newPrev != null) {
            // Was the lowest, now between two: there is no old gap to close, only the two new
            // pairs to compute.
            recalcFrom(newNext, item);
            recalcFrom(item, newPrev);
        } else if (next != null && prev != null && newNext != null && newPrev == null) {
            // Was between two, now the lowest: the old neighbours are joined and item measures to
            // newNext; no fill-up lies below item.
            recalcFrom(next, prev);
            recalcFrom(newNext, item);
        } else if (next != null && prev != null && newNext != null && newPrev != null) {
            // Only the later neighbour's id is compared. If it is unchanged, the entry is treated
            // as staying in place and both of its sides are recomputed.
            if (next.getId() != newNext.getId()) {
                recalcFrom(next, prev);
                recalcFrom(newNext, item);
                recalcFrom(item, newPrev);
            } else {
                recalcSurrounding(item);
            }
        } else if (next == null && prev == null && newNext == null && newPrev == null
                || next == null && prev != null && newNext == null && newPrev != null
                || next != null && prev == null && newNext != null && newPrev == null) {
            // Place unchanged as the only fill-up, the last or the lowest: recompute whichever
            // sides exist.
            recalcSurrounding(item);
        }

        if (item.getType() == EntryType.SERVICE) {
            // Line items are replaced: the stored ones are deleted, the current list is inserted
            // anew, and the item is reloaded so that it holds the stored rows.
            DaoFactory.getInstance(getContext()).createMaintenanceDetailDao().deleteByMaintenance(item);
            for (LineItem li: item.getItems()) {
                li.setId(-1);
                DaoFactory.getInstance(getContext()).createMaintenanceDetailDao().save(li);
            }
            item.clearItems();
            item.setItems(DaoFactory.getInstance(getContext()).createMaintenanceDetailDao().findByMaintenance(item));
            values.put("detailsDescription", item.getNotes());
        }

        return rows;
    }

    /**
     * Writes only the consumption column, taken from getExtraCost, for the row with the item's id.
     * Callers set the extra cost first.
     */
    public void updateConsumption(LogEntry item) {
        ContentValues values = new ContentValues();

        values.put("consumption", item.getExtraCost());

        DatabaseHelperHolder.getInstance(getContext()).getWritableDatabase().update(TABLE_NAME, values, "_id=" + item.getId(), null);
    }

    @Override
    public LogEntry findById(long id) {
        return (LogEntry) super.findById(id);
    }

    @Override
    public List<Object> getAll() {
        return super.listAll();
    }

    @Override
    public void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs only for the exact step from version 3 to 4. It turns NULL notes into empty strings
        // inside a transaction that is rolled back if execSQL throws.
        if (oldVersion == 3 && newVersion == 4) {
            Log.d("MaintenanceDaoImpl", "table " + TABLE_NAME + " before update, versions: " + oldVersion + " => " + newVersion);
            db.beginTransaction();
            try {
                String sql = "update Maintenance set notes = ''  where notes isnull";
                db.execSQL(sql);
                db.setTransactionSuccessful();
                Log.d("MaintenanceDaoImpl", "table " + TABLE_NAME + " updated, versions: " + oldVersion + " => " + newVersion);
            }
            finally{
                db.endTransaction();
            }
        }
    }

    @Override
    public MaintenanceCursor queryByTypeAndVehicle(EntryType type, Vehicle vehicle) {
        StringBuilder selection = new StringBuilder();
        List<String> selectionArgs = new ArrayList<String>();

        String orderBy = getSortColumn();

        // Any other entry type adds no type condition, so entries of every type are returned.
        if(type == EntryType.GAS || type == EntryType.SERVICE) {
            selection.append("maintenanceTypeId");
            selection.append(" = ?");
            selectionArgs.add(Integer.toString(type.getCode()));
        }

        // A vehicle id of -1 drops the vehicle condition. Example: GAS with vehicle 7 gives
        // maintenanceTypeId = ? and vehicleId = ? with the GAS code and 7. Another type with
        // vehicle -1 passes a null selection and null arguments, so nothing is filtered.
        if(vehicle.getId() != -1){
            if(selection.length() > 0)
                selection.append(" and ");
            selection.append("vehicleId");
            selection.append(" = ?");
            selectionArgs.add(Long.toString(vehicle.getId()));
        }

        return queryRaw(null,
                selection.length() > 0 ? selection.toString() : null,
                !selectionArgs.isEmpty() ? selectionArgs.toArray(new String[selectionArgs.size()]) : null,
                orderBy,
                "desc",
                null
        );
    }

    @Override
    public JSONArray exportAll() {
        return super.getAllAsJson();
    }

    /**
     * relation 1: previous fuel entry by odometer, 2: next fuel entry by odometer,
     * anything else: latest fuel entry of the vehicle.
     */
    @Override
    public LogEntry findNeighbor(LogEntry entry, int relation) {
        Vehicle vehicle = entry.getVehicle();

        // An entry without a vehicle has no neighbours.
        if(vehicle == null)
            return null;

        LogEntry result = null;

        String where = " where maintenanceTypeId = ? and vehicleId = ? ";
        String order = " desc ";
        String[] whereArgs;

        // Relations 1 and 2 compare against the odometer stored for the entry's id, not the value
        // held in the object. For an id without a row the subquery yields NULL, no row matches,
        // and null is returned. Rows with an equal odometer match neither side.
        switch (relation) {
            case 1:
                where = " where maintenanceTypeId = ? and vehicleId = ? and odometer < ( select odometer from Maintenance where _id = ? )";
                whereArgs = new String[]{
                        Integer.toString(EntryType.GAS.getCode()),
                        Long.toString(entry.getVehicle().getId()),
                        Long.toString(entry.getId())
                };
                break;
            case 2:
                where = " where maintenanceTypeId = ? and vehicleId = ? and odometer > ( select odometer from Maintenance where _id = ? )";
                order = " asc ";
                whereArgs = new String[]{
                        Integer.toString(EntryType.GAS.getCode()),
                        Long.toString(entry.getVehicle().getId()),
                        Long.toString(entry.getId())
                };
                break;
            default:
                whereArgs = new String[]{
                        Integer.toString(EntryType.GAS.getCode()),
                        Long.toString(entry.getVehicle().getId())
                };
                break;
        }

        // Only one row is read: the latest by date below the odometer for relation 1, the earliest
        // by date above it for relation 2, and the latest of all for any other relation.
        String sql = "select * from " + TABLE_NAME +
                where +
                " order by " + getSortColumn() + order + " limit 1";

        Cursor c = DatabaseHelperHolder.getInstance(getContext()).getReadableDatabase().rawQuery(sql, whereArgs);

        MaintenanceCursor c2 = new MaintenanceCursor(getContext(), c);

        if(c2.moveToFirst())
            result = c2.readItem();

        c.close();

        return result;
    }

    @Override
    public long save(LogEntry item) {
        // -1 marks an unsaved entry. update returns a row count, so the result is an id only for
        // new entries.
        return item.getId() == -1 ? insert(item) : update(item);
    }

    @Override
    public void recalcVehicle(Vehicle vehicle) {
        // Returns at once. The recalculation runs on the AsyncTask's background thread and reports
        // nothing back.
        new MaintenanceRecalcTask().execute(vehicle);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // date and odometer are the columns the list and neighbour queries filter and order on.
        // The id columns refer to the Vehicle, FuelType, PaymentType and Location tables.
        db.execSQL("create table " + TABLE_NAME + " (_id INTEGER PRIMARY KEY, " +
                "maintenanceTypeId INTEGER NOT NULL, " +
                "vehicleId INTEGER NOT NULL, " +
                "fuelTypeId INTEGER, " +
                "paymentTypeId INTEGER, " +
                "locationId INTEGER, " +
                "missedPreviousFillUp INTEGER, " +
                "fullTank INTEGER, " +
                "detailsDescription TEXT, " +
                "date INTEGER NOT NULL, " +
                "odometer INTEGER, " +
                "consumption INTEGER, " +
                "cost DECIMAL, " +
                "volume DECIMAL, " +
                "totalCost DECIMAL, " +
                "notes TEXT, " +
                "FOREIGN KEY (vehicleId) REFERENCES Vehicle (_id) ON DELETE RESTRICT, " +
                "FOREIGN KEY (fuelTypeId) REFERENCES FuelType (_id) ON DELETE RESTRICT, " +
                "FOREIGN KEY (paymentTypeId) REFERENCES PaymentType (_id) ON DELETE RESTRICT, " +
                "FOREIGN KEY (locationId) REFERENCES Location (_id) ON DELETE RESTRICT " +
                ");");
        Log.d("MaintenanceDaoImpl", "table " + TABLE_NAME + " created");
    }
}

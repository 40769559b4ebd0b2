/*
 * Stores and reads LineItem rows in the MaintenanceDetail table, using BaseDao's generic row
 * helpers. Writes go through save, which picks insert or updateRecord by id, and both build the
 * same four column values. Reads run queryByMaintenance and turn each row into a LineItem through
 * MaintenanceDetailCursor. onCreate defines the table, its foreign keys to Maintenance and
 * Service, and an index on each foreign key. deleteByMaintenance removes every detail of one entry
 * inside a transaction, with foreign key enforcement switched on around it.
 */
package app.cache.maintenancedetail;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.util.Log;

import app.backup.BaseDao;
import app.backup.DatabaseHelperHolder;
import app.cache.maintenancedetail.cursor.MaintenanceDetailCursor;
import app.model.LineItem;
import app.model.LogEntry;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Backs the MaintenanceDetail table; LineItem fields map to columns as entryId to maintenanceId,
 * category to serviceId, amount to cost, and ignoreEvent to the column of the same name.
 */
public class MaintenanceDetailDaoImpl extends BaseDao implements MaintenanceDetailDao, BaseColumns {

    public MaintenanceDetailDaoImpl(Context context) {
        super(context, "MaintenanceDetail");
    }

    /**
     * queryByMaintenance sorts ascending by this column, so an entry's details come back in _id
     * order.
     */
    @Override
    public String getSortColumn() {
        return _ID;
    }

    // ---------------------------------------------------------------------------------------------
    // Save methods
    // ---------------------------------------------------------------------------------------------

    @Override
    public long save(LineItem detail) {
        // An id of -1 marks an unsaved item; insert stores it and writes the new id back, so
        // saving the same item again takes the update path. The update branch returns
        // updateRecord's int, widened to long.
        return detail.getId() == -1 ? insert(detail) : updateRecord(detail);
    }

    // ---------------------------------------------------------------------------------------------
    // Delete methods
    // ---------------------------------------------------------------------------------------------

    public String deleteById(long id) {
        return deleteRow(id);
    }

    @Override
    public String delete(LineItem detail) {
        // Calls deleteById, so it deletes the row with the item's id and returns deleteRow's
        // result.
        return deleteById(detail.getId());
    }

    // ---------------------------------------------------------------------------------------------
    // Insert methods
    // ---------------------------------------------------------------------------------------------

    public long insertValues(ContentValues values) {
        return insertRow(values);
    }


    // ---------------------------------------------------------------------------------------------
    // Update methods
    // ---------------------------------------------------------------------------------------------

    public int updateValues(long id, ContentValues values) {
        return updateRow(id, values);
    }

    /**
     * Rewrites all four data columns of the row with the item's id. The item's category must be
     * non-null, since its id is read for serviceId. The values match insert's, so both paths store
     * ignoreEvent as 1 or 0, the encoding MaintenanceDetailCursor reads back.
     */
    public int updateRecord(LineItem detail) {
        ContentValues values = new ContentValues();
        values.put("maintenanceId", detail.getEntryId());
        values.put("serviceId", detail.getCategory().getId());
        values.put("cost", detail.getAmount());
        values.put("ignoreEvent", detail.isIgnoreEvent() ? 1 : 0);
        return updateValues(detail.getId(), values);
    }

    // ---------------------------------------------------------------------------------------------
    // Query methods
    // ---------------------------------------------------------------------------------------------

    public MaintenanceDetailCursor queryDetails(
            String[] projection,
            String selection,
            String[] selectionArgs,
            String sortBy,
            String sortOrder,
            String newLimit) {
        // The cast holds only if queryEntities produces a MaintenanceDetailCursor for this DAO;
        // any other cursor type fails here with a ClassCastException.
        return (MaintenanceDetailCursor) queryEntities(
                projection, selection, selectionArgs, sortBy, sortOrder, newLimit);
    }

    public MaintenanceDetailCursor queryByMaintenance(LogEntry entry) {
        // Binds the entry id as a selection argument, sorts ascending by getSortColumn, and
        // applies no projection or limit. Example: an entry with id 12 gives "maintenanceId = ?"
        // with the argument "12".
        return queryDetails(null,
                "maintenanceId = ?",
                new String[]{Long.toString(entry.getId())},
                getSortColumn(), // sortBy
                "asc", // sortOrder
                null); // limit
    }

    // ---------------------------------------------------------------------------------------------
    // Sync methods
    // ---------------------------------------------------------------------------------------------

    @Override
    public JSONArray exportAll() {
        return getAllAsJson();
    }

    // ---------------------------------------------------------------------------------------------
    // Overridden methods
    // ---------------------------------------------------------------------------------------------

    @Override
    public void onCreate(SQLiteDatabase db) {
        // With foreign keys enforced, deleting a Maintenance row also deletes its detail rows,
        // while a Service still named by any detail cannot be deleted. maintenanceId and serviceId
        // are NOT NULL, so every detail belongs to exactly one entry and one service.
        db.execSQL("create table MaintenanceDetail (_id INTEGER PRIMARY KEY, maintenanceId INTEGER NOT NULL, serviceId INTEGER NOT NULL, cost DECIMAL, ignoreEvent INTEGER, FOREIGN KEY (maintenanceId) REFERENCES Maintenance (_id) ON DELETE CASCADE, FOREIGN KEY (serviceId) REFERENCES Service (_id) ON DELETE RESTRICT );");
        // Indexes the column that queryByMaintenance and deleteByMaintenance filter on.
        db.execSQL("create index index_MaintenanceDetail_maintenanceId ON MaintenanceDetail(maintenanceId)");
        // Indexes serviceId, the column SQLite searches when checking the RESTRICT rule on a
        // Service delete.
        db.execSQL("create index index_MaintenanceDetail_serviceId ON MaintenanceDetail(serviceId)");
        Log.d("MaintenanceDetailDaoImp", "table MaintenanceDetail created");
    }

    /**
     * No schema change is made for any version pair, so the table keeps the layout from onCreate.
     */
    @Override
    public void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // do nothing
    }

    @Override
    public LineItem getById(long id) {
        // The cast assumes findById returns a LineItem for this table.
        return (LineItem) super.findById(id);
    }

    @Override
    public List<Object> listAll() {
        return super.listAll();
    }

    @Override
    public long insert(LineItem entity) {
        // Insert a new maintenance detail row into the database table.
        ContentValues values = new ContentValues();
        values.put("maintenanceId", entity.getEntryId());
        values.put("serviceId", entity.getCategory().getId());
        values.put("cost", entity.getAmount());
        values.put("ignoreEvent", entity.isIgnoreEvent() ? 1 : 0);
        // The id from insertRow is stored on the entity so later save calls update this row
        // instead of inserting again.
        long id = insertValues(values);
        entity.setId(id);
        return id;
    }

    @Override
    public void deleteByMaintenance(LogEntry entry) {
        SQLiteDatabase db = DatabaseHelperHolder.getInstance(getContext()).getWritableDatabase();
        // Foreign key enforcement is switched on only for the duration of the delete.
        db.execSQL("PRAGMA foreign_keys = ON");
        db.beginTransaction();
        try {
            // Deletes every detail row of the entry; an entry with no details deletes nothing and
            // still commits.
            db.delete(
                    "MaintenanceDetail",
                    "maintenanceId=" + entry.getId(),
                    null);
            db.setTransactionSuccessful();
        } catch (SQLiteConstraintException e) {
            // A constraint failure is logged and not rethrown. setTransactionSuccessful was not
            // reached, so endTransaction rolls the delete back and the caller returns normally.
            Log.e("MaintenanceDetailDaoImp", String.valueOf(e.getClass())
                    + " error: " + e.getMessage());
        } finally {
            db.endTransaction();
            // Reset in finally, so enforcement is off again whether the delete committed, rolled
            // back or threw.
            db.execSQL("PRAGMA foreign_keys = OFF");
        }
    }

    @Override
    public List<LineItem> findByMaintenance(LogEntry entry) {
        List<LineItem> items = new ArrayList<>();
        MaintenanceDetailCursor cursor = queryByMaintenance(entry);
        // moveToFirst is false on an empty result, so an entry with no details yields an empty
        // list; otherwise each row is read once, in _id order.
        if (cursor.moveToFirst()) {
            do {
                items.add(cursor.readItem());
            } while (cursor.moveToNext());
        }
        // The list holds the LineItem objects that readItem built, so the cursor is no longer
        // needed once the loop ends.
        cursor.close();
        return items;
    }
}

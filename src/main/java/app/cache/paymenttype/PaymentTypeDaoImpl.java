/*
 * Stores payment types in the PaymentType table as Location objects whose only data column is
 * name, using BaseDao's row helpers for writes and lookups. onCreate builds the table with a
 * case-insensitive unique index on name. createExtras fills it with default names from a string
 * array resource. upgrade adds the same index to databases coming from version 2. save chooses
 * insert or update by id, and getLoader returns a PaymentTypeCursor over every row.
 */
package app.cache.paymenttype;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.util.Log;

import app.backup.BaseDao;
import app.backup.ExtraSchema;
import app.cache.paymenttype.cursor.PaymentTypeCursor;
import app.model.Location;

import com.ixvivia.logbook.R;

import java.util.List;

import org.json.JSONArray;

public class PaymentTypeDaoImpl extends BaseDao implements PaymentTypeDao, BaseColumns, ExtraSchema {

    public PaymentTypeDaoImpl(Context context) {
        super(context, "PaymentType");
    }

    // ---------------------------------------------------------------------------------------------
    // Save methods
    // ---------------------------------------------------------------------------------------------

    @Override
    public long save(Location entity) {
        // An id of -1 marks a new item; insert sets the generated id on it, so a later save
        // updates that row.
        return entity.getId() == -1 ? insert(entity) : update(entity);
    }

    // ---------------------------------------------------------------------------------------------
    // Delete methods
    // ---------------------------------------------------------------------------------------------

    public String deleteById(long id) {
        return deleteRow(id);
    }

    @Override
    public String delete(Location entity) {
        return deleteById(entity.getId());
    }

    // ---------------------------------------------------------------------------------------------
    // Insert methods
    // ---------------------------------------------------------------------------------------------

    public long insert(Location entity) {
        // Insert a new payment type row into the database table.
        ContentValues values = new ContentValues();
        values.put("name", entity.getName());
        // Because the unique index on name ignores case, a name such as CASH conflicts with an
        // existing cash.
        long id = insertValues(values);
        entity.setId(id);
        return id;
    }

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
     * Only name is written; the row to change is chosen by the entity's id.
     */
    public int update(Location entity) {
        ContentValues values = new ContentValues();
        values.put("name", entity.getName());
        return updateValues(entity.getId(), values);
    }

    // ---------------------------------------------------------------------------------------------
    // Query methods
    // ---------------------------------------------------------------------------------------------

    @Override
    public Location getById(long id) {
        return (Location) super.findById(id);
    }

    @Override
    public List<Object> listAll() {
        return super.listAll();
    }

    @Override
    public PaymentTypeCursor getLoader() {
        // Queries every row with no filter; the cast assumes queryAllEntities builds a
        // PaymentTypeCursor for this DAO.
        return (PaymentTypeCursor) queryAllEntities();
    }

    // ---------------------------------------------------------------------------------------------
    // Overridden methods
    // ---------------------------------------------------------------------------------------------

    @Override
    public void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 2 => 3
        if (oldVersion == 2 && newVersion == 3) {
            // Runs only for an upgrade from exactly 2 to exactly 3; any other version pair leaves
            // the table unchanged.
            Log.d("PaymentTypeDaoImpl", "table PaymentType"
                    + " before update, versions: " + oldVersion + " => " + newVersion);
            db.beginTransaction();
            try {
                // Adds the index that onCreate creates, so upgraded tables match new ones. If
                // existing names are equal apart from case, this statement fails, and
                // endTransaction rolls back because setTransactionSuccessful was skipped.
                db.execSQL("CREATE UNIQUE INDEX unique_PaymentType_name ON PaymentType (name COLLATE NOCASE)");
                db.setTransactionSuccessful();
                Log.d("PaymentTypeDaoImpl", "table PaymentType"
                        + " updated, versions: " + oldVersion + " => " + newVersion);
            } finally {
                db.endTransaction();
            }
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Sync methods
    // ---------------------------------------------------------------------------------------------

    @Override
    public JSONArray exportAll() {
        return getAllAsJson();
    }

    // ---------------------------------------------------------------------------------------------
    // Extra methods
    // ---------------------------------------------------------------------------------------------

    @Override
    public void createExtras(SQLiteDatabase db) {
        // Inserts one row per entry of the default-name array, in array order, and needs the table
        // from onCreate to exist already.
        String[] types = getContext().getResources().getStringArray(R.array.table_payment_type_default_values);
        for (String name : types) {
            // Binds each name as a parameter. A name equal to an earlier one apart from case
            // violates the unique index, and execSQL throws.
            db.execSQL("insert into PaymentType (name) values (?)", new Object[]{name});
        }
        Log.d("PaymentTypeDaoImpl", "default data inserted: PaymentType");
    }

    // ---------------------------------------------------------------------------------------------
    // Overridden methods
    // ---------------------------------------------------------------------------------------------

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table PaymentType (_id INTEGER PRIMARY KEY, name TEXT);");
        // COLLATE NOCASE makes the uniqueness check ignore ASCII letter case, so Card and card
        // cannot both exist.
        db.execSQL("CREATE UNIQUE INDEX unique_PaymentType_name ON PaymentType (name COLLATE NOCASE)");
        Log.d("PaymentTypeDaoImpl", "table PaymentType created");
    }
}

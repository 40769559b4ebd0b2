/*
 * Stores Merchant records in the SQLite table FuelType, which has an _id key and a name column.
 * Writes map the Merchant name into ContentValues and go through the BaseDao row helpers. save
 * picks insert or update by whether the id is -1, and insert writes the new row id back into the
 * object. onCreate builds the table with a case-insensitive unique index on name. createExtras
 * fills the table with default names from a string array resource. upgrade adds the same index to
 * databases moving from version 2 to 3.
 */
package app.db.fueltype;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.util.Log;

import app.backup.BaseDao;
import app.backup.ExtraSchema;
import app.db.fueltype.cursor.FuelTypeCursor;
import app.model.Merchant;

import com.ixvivia.logbook.R;

import java.util.List;

import org.json.JSONArray;

public class FuelTypeDaoImpl extends BaseDao implements FuelTypeDao, BaseColumns, ExtraSchema {

    public static final String TABLE_NAME = "FuelType";
    public static final String COLUMN_NAME = "name";

    public FuelTypeDaoImpl(Context context) {
        super(context, TABLE_NAME);
    }

    public String deleteById(long id) {
        return super.deleteRow(id);
    }

    @Override
    public String delete(Merchant item) {
        return deleteById(item.getId());
    }

    public long insertValues(ContentValues values) {
        return super.insertRow(values);
    }

    public long insert(Merchant merchant) {
        ContentValues values = new ContentValues();

        values.put(COLUMN_NAME, merchant.getName());

        long id = insertValues(values);

        // The caller's object takes the generated id, so a later save on it updates this row
        // instead of inserting again.
        merchant.setId(id);

        return id;
    }

    @Override
    public long save(Merchant merchant) {
        // An id of -1 marks an object not yet stored; any other id is updated in place. In that
        // case the result is update's row count, not an id.
        return merchant.getId() == -1 ? insert(merchant) : update(merchant);
    }

    public int updateValues(long id, ContentValues values) {
        return super.updateRow(id, values);
    }

    public int update(Merchant merchant) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME, merchant.getName());

        return updateValues(merchant.getId(), values);
    }

    @Override
    public Merchant findById(long id) {
        return (Merchant) super.findById(id);
    }

    @Override
    public List<Object> getAll() {
        return super.listAll();
    }

    @Override
    public FuelTypeCursor getCursor() {
        return (FuelTypeCursor) super.queryAllEntities();
    }

    @Override
    public void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs only for the exact step from version 2 to 3; any other version pair leaves the
        // table as it is.
        if(oldVersion == 2 && newVersion == 3) {
            Log.d("FuelTypeDaoImpl", "table " + TABLE_NAME + " before update, versions: " + oldVersion + " => " + newVersion);
            db.beginTransaction();
            try {
                // COLLATE NOCASE makes names that differ only in letter case, such as Premium and
                // premium, count as duplicates. SQLite refuses to create the index if stored rows
                // already clash that way.
                db.execSQL("CREATE UNIQUE INDEX unique_" + TABLE_NAME + "_name ON " + TABLE_NAME + " (" + COLUMN_NAME + " COLLATE NOCASE)");
                db.setTransactionSuccessful();
                Log.d("FuelTypeDaoImpl", "table " + TABLE_NAME + " updated, versions: " + oldVersion + " => " + newVersion);
            }
            finally{
                // endTransaction commits only if setTransactionSuccessful was reached, so a failed
                // index creation is rolled back.
                db.endTransaction();
            }
        }
    }

    @Override
    public JSONArray exportAll() {
        return super.getAllAsJson();
    }

    @Override
    public void createExtras(SQLiteDatabase db) {
        // The table_fuel_type_default_values string array resource supplies the defaults, one
        // inserted row per entry.
        String[] fuelTypes = getContext().getResources().getStringArray(R.array.table_fuel_type_default_values);
        for(String fuelType: fuelTypes)
            db.execSQL("insert into "+TABLE_NAME+" ("+COLUMN_NAME+") values ('"+fuelType+"')");
        Log.d("FuelTypeDaoImpl", "default data inserted: " + TABLE_NAME);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table FuelType (_id INTEGER PRIMARY KEY, name TEXT);");
        // Creating the index together with the table gives new databases the same uniqueness rule
        // that upgrade adds to version 2 databases.
        db.execSQL("CREATE UNIQUE INDEX unique_"+TABLE_NAME+"_name ON "+TABLE_NAME+" ("+COLUMN_NAME+" COLLATE NOCASE)");
        Log.d("FuelTypeDaoImpl", "table " + TABLE_NAME + " created");
    }
}

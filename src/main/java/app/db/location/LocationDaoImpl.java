/*
 * Stores PaymentType records in the SQLite table Location, which has an _id key and a name column.
 * Writes map the name into ContentValues and go through the BaseDao row helpers. save picks insert
 * or update by whether the id is -1, and insert writes the new row id back into the object.
 * onCreate builds the table with a case-insensitive unique index on name. upgrade adds that index
 * when moving from version 2 to 3.
 */
package app.db.location;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.util.Log;

import app.backup.BaseDao;
import app.db.location.cursor.LocationCursor;
import app.model.PaymentType;

import java.util.List;

import org.json.JSONArray;

public class LocationDaoImpl extends BaseDao implements LocationDao, BaseColumns {

    public static final String TABLE_NAME = "Location";
    public static final String COLUMN_NAME = "name";

    public LocationDaoImpl(Context context) {
        super(context, TABLE_NAME);
    }

    public String deleteById(long id) {
        return super.deleteRow(id);
    }

    @Override
    public String delete(PaymentType item) {
        return deleteById(item.getId());
    }

    public long insertValues(ContentValues values) {
        return super.insertRow(values);
    }

    public long insert(PaymentType location) {
        ContentValues values = new ContentValues();

        values.put(COLUMN_NAME, location.getName());

        long id = insertValues(values);

        // The caller's object takes the generated id, so a later save on it updates this row.
        location.setId(id);

        return id;
    }

    @Override
    public long save(PaymentType location) {
        // An id of -1 marks an unsaved object; otherwise the row is updated and the result is a
        // row count, not an id.
        return location.getId() == -1 ? insert(location) : update(location);
    }

    public int updateValues(long id, ContentValues values) {
        return super.updateRow(id, values);
    }

    public int update(PaymentType location) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME, location.getName());

        return updateValues(location.getId(), values);
    }

    @Override
    public PaymentType findById(final long id) {
        return (PaymentType) super.findById(id);
    }

    @Override
    public List<Object> getAll() {
        return super.listAll();
    }

    @Override
    public LocationCursor getCursor() {
        return (LocationCursor) super.queryAllEntities();
    }

    @Override
    public void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the exact step from version 2 to 3 adds the index; other version pairs change
        // nothing.
        if(oldVersion == 2 && newVersion == 3) {
            Log.d("LocationDaoImpl", "table " + TABLE_NAME + " before update, versions: " + oldVersion + " => " + newVersion);
            db.beginTransaction();
            try {
                // COLLATE NOCASE treats names differing only in case as equal. Creating the index
                // fails if stored names already clash that way.
                db.execSQL("CREATE UNIQUE INDEX unique_" + TABLE_NAME + "_name ON " + TABLE_NAME + " (" + COLUMN_NAME + " COLLATE NOCASE)");
                db.setTransactionSuccessful();
                Log.d("LocationDaoImpl", "table " + TABLE_NAME + " updated, versions: " + oldVersion + " => " + newVersion);
            }
            finally{
                // endTransaction commits only after setTransactionSuccessful, so a failed index
                // creation is rolled back.
                db.endTransaction();
            }
        }
    }

    @Override
    public JSONArray exportAll() {
        return super.getAllAsJson();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table Location (_id INTEGER PRIMARY KEY, name TEXT);");
        // Building the index at creation gives new databases the same uniqueness rule that upgrade
        // adds to version 2 databases.
        db.execSQL("CREATE UNIQUE INDEX unique_"+TABLE_NAME+"_name ON "+TABLE_NAME+" ("+COLUMN_NAME+" COLLATE NOCASE)");
        Log.d("LocationDaoImpl", "table " + TABLE_NAME + " created");
    }
}

/*
 * Stores services as Station rows in the Service table, which has only an id and a name kept
 * unique regardless of letter case. save chooses between insert and update from the id, and the
 * reads hand back Station objects or a ServiceCursor built by BaseDao. onCreate builds the table
 * and its index, and createExtras seeds default names from a string-array resource. upgrade adds
 * the index to databases at version 2.
 */
package app.cache.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.util.Log;

import app.backup.BaseDao;
import app.backup.ExtraSchema;
import app.cache.service.cursor.ServiceCursor;
import app.model.Station;

import com.ixvivia.logbook.R;

import java.util.List;

import org.json.JSONArray;

public class ServiceDaoImpl extends BaseDao implements ServiceDao, BaseColumns, ExtraSchema {

    public ServiceDaoImpl(Context context) {
        super(context, "Service");
    }

    public String deleteById(long id) {
        return super.deleteRow(id);
    }

    @Override
    public String delete(Station entity) {
        return this.deleteById(entity.getId());
    }

    public long insertValues(ContentValues initialValues) {
        return super.insertRow(initialValues);
    }

    public long insertService(Station entity) {
        ContentValues values = new ContentValues();
        values.put("name", entity.getName());

        long id = insertValues(values);
        entity.setId(id);
        return id;
    }

    /**
     * An id of -1 marks an unsaved Station: insert returns the new row id and writes it back to
     * the entity. Update returns the count of rows changed, so callers get an id in one case and a
     * count in the other.
     */
    @Override
    public long save(Station entity) {
        if (entity.getId() == -1) {
            return insertService(entity);
        } else {
            return updateService(entity);
        }
    }

    public int updateValues(long id, ContentValues values) {
        return super.updateRow(id, values);
    }

    public int updateService(Station entity) {
        ContentValues values = new ContentValues();
        values.put("name", entity.getName());
        return updateValues(entity.getId(), values);
    }

    @Override
    public Station findService(long id) {
        return (Station)super.findById(id);
    }

    @Override
    public List<Object> listServices() {
        return super.listAll();
    }

    @Override
    public ServiceCursor getCursor() {
        return (ServiceCursor) super.queryAllEntities();
    }

    @Override
    public void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Acts only on the exact step from version 2 to 3; any other pair, such as 2 to 4, changes
        // nothing here.
        switch (oldVersion) {
            case 2:
                switch (newVersion) {
                    case 3:
                        String tableName = "Service";
                        Log.d("ServiceDaoImpl", "table " + tableName + " before update, versions: " + oldVersion + " => " + newVersion);
                        // If building the index throws, for example because two names differ only
                        // by case, setTransactionSuccessful is skipped. endTransaction then rolls
                        // back and the exception reaches the caller.
                        db.beginTransaction();
                        try {
                            db.execSQL("CREATE UNIQUE INDEX unique_Service_name ON Service (name COLLATE NOCASE)");
                            db.setTransactionSuccessful();
                            Log.d("ServiceDaoImpl", "table " + tableName + " updated, versions: " + oldVersion + " => " + newVersion);
                        } finally {
                            db.endTransaction();
                        }
                }
        }
    }

    @Override
    public JSONArray exportAll() {
        return super.getAllAsJson();
    }

    @Override
    public void createExtras(SQLiteDatabase db) {
        String[] vals = getContext().getResources().getStringArray(R.array.table_service_default_values);

        for (String s : vals) {
            db.execSQL("insert into Service (name) values (?)", new Object[]{s});
        }

        Log.d("ServiceDaoImpl", "default data inserted: Service");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String tableName = "Service";
        db.execSQL("create table " + tableName + " (" +
                _ID + " INTEGER PRIMARY KEY, " +
                "name TEXT" + ");");
        // COLLATE NOCASE makes "Oil" and "oil" one key, so a name that differs from a stored one
        // only by case is rejected.
        db.execSQL("CREATE UNIQUE INDEX unique_Service_name ON Service (name COLLATE NOCASE)");

        Log.d("ServiceDaoImpl", "table " + tableName + " created");
    }
}

/*
 * DAO contract that adds saving, deleting and JSON export of all rows for one model type.
 */
package app.backup;

import org.json.JSONArray;

import app.model.DatabaseObject;

public interface JsonExportDao<T extends DatabaseObject> extends Dao
{
    long save(T databaseObject);

    JSONArray exportAll();

    String delete(T databaseObject);
}

package app.backup;

import org.json.JSONArray;

import app.model.DatabaseObject;

/**
 * DAO whose rows can be inserted from and exported as JSON, as returned by DaoFactory.getDaoFor.
 */
public interface JsonExportDao extends Dao
{
    long insert(DatabaseObject databaseObject);

    JSONArray exportAll();

    String toJson(DatabaseObject databaseObject);
}

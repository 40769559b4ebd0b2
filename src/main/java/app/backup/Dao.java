/*
 * Contract for a table DAO: create its schema, migrate it between versions and report its table
 * name.
 */
package app.backup;

import android.database.sqlite.SQLiteDatabase;

public interface Dao
{
    void onCreate(SQLiteDatabase db);

    void upgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    String getTableName();
}

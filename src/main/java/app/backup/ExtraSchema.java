/*
 * Hook for schema objects that LogbookDbHelper creates on a new database after all DAO tables
 * exist.
 */
package app.backup;

import android.database.sqlite.SQLiteDatabase;

public interface ExtraSchema
{
    void createExtras(SQLiteDatabase db);
}

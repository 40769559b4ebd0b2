/*
 * Opens the logbook SQLite file and hands all schema work to the given DAOs. On a new file each
 * DAO creates its tables in list order, then each extra schema runs; on a version change each DAO
 * migrates from the old to the new version.
 */
package app.backup;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.List;

public class LogbookDbHelper extends SQLiteOpenHelper
{
    private List<Dao> daos;

    private List<ExtraSchema> extras;

    private static final String dbName = "logbook_db.sqlite";

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing databases the next time they
     * are opened.
     */
    private static final int dbVersion = 4;

    public LogbookDbHelper(Context context, List<Dao> daos, List<ExtraSchema> extras)
    {
        super(context, dbName, null, dbVersion);
        this.daos = daos;
        this.extras = extras;
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        for (Dao dao : daos) {
            dao.onCreate(db);
        }

        for (ExtraSchema extra : extras) {
            extra.createExtras(db);
        }

        Log.d("Database", "database created");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Migrations run only when the versions differ; every DAO gets the same old and new
        // numbers.
        if (oldVersion != newVersion) {
            for (Dao dao : daos) {
                dao.upgrade(db, oldVersion, newVersion);
            }

            Log.d("Database", "database upgraded");
        }
    }
}

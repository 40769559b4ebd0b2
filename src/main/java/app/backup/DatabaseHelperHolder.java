package app.backup;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton so every caller shares one LogbookDbHelper and its connection.
 */
public class DatabaseHelperHolder {
    private static DatabaseHelperHolder instance;
    private LogbookDbHelper database;

    private DatabaseHelperHolder(Context context) {

        // These DAOs are handed to the helper, including record, counter and settings, which
        // backup does not export.
        List<Dao> daoList = new ArrayList<Dao>();
        daoList.add(DaoFactory.getInstance(context).createEventDao());
        daoList.add(DaoFactory.getInstance(context).createNoteDao());
        daoList.add(DaoFactory.getInstance(context).createGroupDao());
        daoList.add(DaoFactory.getInstance(context).createStatDao());
        daoList.add(DaoFactory.getInstance(context).createSummaryDao());
        daoList.add(DaoFactory.getInstance(context).createTagDao());
        daoList.add(DaoFactory.getInstance(context).createPhotoDao());
        daoList.add(DaoFactory.getInstance(context).createLabelDao());
        daoList.add(DaoFactory.getInstance(context).createRecordDao());
        daoList.add(DaoFactory.getInstance(context).createCounterDao());
        daoList.add(DaoFactory.getInstance(context).createSettingsDao());

        List<ExtraSchema> extraSchemaList = new ArrayList<ExtraSchema>();
        // Each of these DAOs must implement ExtraSchema, or the cast throws ClassCastException
        // when the singleton is first created.
        extraSchemaList.add((ExtraSchema) DaoFactory.getInstance(context).createEventDao());
        extraSchemaList.add((ExtraSchema) DaoFactory.getInstance(context).createGroupDao());
        extraSchemaList.add((ExtraSchema) DaoFactory.getInstance(context).createStatDao());
        extraSchemaList.add((ExtraSchema) DaoFactory.getInstance(context).createSummaryDao());
        extraSchemaList.add((ExtraSchema) DaoFactory.getInstance(context).createLabelDao());

        this.database = new LogbookDbHelper(context, daoList, extraSchemaList);
    }

    /**
     * Built once from the first caller's context; later contexts are ignored.
     */
    public static DatabaseHelperHolder getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelperHolder(context);
        }
        return instance;
    }

    public SQLiteDatabase getReadableDatabase() {
        return database.getReadableDatabase();
    }

    public SQLiteDatabase getWritableDatabase() {
        return database.getWritableDatabase();
    }

}

/*
 * Gives one table shared SQLite access through the DatabaseHelperHolder instance: sorted queries,
 * typed item cursors from CursorFactory, JSON export, and insert, update and delete by _ID, each
 * write inside its own transaction. Insert and update report a constraint failure with a toast,
 * while delete returns the message to the caller instead. Foreign key enforcement is switched on
 * only around insert and delete, and switched off again in their finally blocks.
 */
package app.backup;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.util.Log;
import android.widget.Toast;

import com.ixvivia.logbook.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.model.DatabaseObject;

/**
 * Base for table DAOs. Each method gets the database through DatabaseHelperHolder, which keeps it
 * open for every DAO, loader and cursor that shares it.
 */
public abstract class BaseDao implements Dao, BaseColumns
{
    /**
     * Used for the database helper, string resources and toasts, so it must stay valid as long as
     * this DAO is used.
     */
    private Context context;

    private String tableName;

    public BaseDao(Context context, String tableName)
    {
        this.context = context;
        this.tableName = tableName;
    }

    /**
     * Joins sortBy and sortOrder into the ORDER BY text, for example "name" and "asc" give "name
     * asc", and passes no HAVING clause.
     */
    protected Cursor queryCursor(
        String[] columns,
        String selection,
        String[] selectionArgs,
        String sortBy,
        String sortOrder,
        String groupBy)
    {
        SQLiteDatabase db = DatabaseHelperHolder.getInstance(getContext()).getReadableDatabase();

        StringBuilder sortClause = new StringBuilder();
        sortClause.append(sortBy).append(" ").append(sortOrder);

        return db.query(
            tableName, columns, selection, selectionArgs, groupBy, null, sortClause.toString());
    }

    /**
     * Sort column used by getAllAsJson, queryAllEntities and findById; subclasses whose table
     * lacks a name column must override it.
     */
    protected String getSortColumn()
    {
        return "name";
    }

    protected String getForeignKeyErrorMessage()
    {
        return context.getString(R.string.database_delete_foreign_key_constraint);
    }

    protected String getSaveConstraintMessage()
    {
        return context.getString(R.string.database_save_unique_constraint_name);
    }


    /**
     * Turns each row into a JSONObject keyed by column name, with every value read through
     * getString, so a row with _id 3 and name "Oil" becomes {"_id":"3","name":"Oil"}. An empty
     * table gives an empty array, and a column whose put fails is logged and left out of that
     * object.
     */
    public JSONArray getAllAsJson()
    {
        JSONArray items = new JSONArray();
        Cursor cursor = queryCursor(null, null, null, getSortColumn(), "asc", null);
        if (cursor.moveToFirst()) {
            do {
                JSONObject jsonObject = new JSONObject();
                for (int x = 0; x < cursor.getColumnCount(); ++x) {
                    String name = cursor.getColumnName(x);
                    try {
                        jsonObject.put(name, cursor.getString(x));
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                items.put(jsonObject);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return items;
    }

    protected String getUpdateConstraintMessage()
    {
        return context.getString(R.string.database_save_unique_constraint_name);
    }

    /**
     * Returns the new row id, or -1 when the insert fails, and shows the save constraint toast for
     * any -1 result.
     */
    protected long insertRow(ContentValues values)
    {
        long id = -1;

        SQLiteDatabase db = DatabaseHelperHolder.getInstance(context).getWritableDatabase();
        db.execSQL("PRAGMA foreign_keys = ON");

        db.beginTransaction();

        try {
            id = db.insert(tableName, null, values);
            // Reached only if insert does not throw; otherwise endTransaction rolls the insert
            // back.
            db.setTransactionSuccessful();
            Log.d("BaseDao", tableName + ", id = " + id + ", cv = " + values);
        }
        catch (SQLiteConstraintException sqlCex) {
            Log.e("BaseDao", sqlCex.getClass() + " error: " + sqlCex.getMessage());
        }
        finally {
            db.endTransaction();
            // Inside finally so enforcement goes back off even when the insert throws.
            db.execSQL("PRAGMA foreign_keys = OFF");
        }

        if (id == -1) {
            Log.e("BaseDao", tableName + ": unique constraint exception");

            Toast.makeText(context, getSaveConstraintMessage(), Toast.LENGTH_LONG).show();
        }

        // The shared database stays open after each write (see closeDatabase).
        closeDatabase(db);

        return id;
    }

    /**
     * The DAO's concrete class decides the wrapper; CursorFactory throws NullPointerException for
     * a DAO it does not list.
     */
    protected ItemCursor queryEntities(
        String[] columns,
        String selection,
        String[] selectionArgs,
        String sortBy,
        String sortOrder,
        String groupBy)
    {
        Cursor cursor = queryCursor(columns, selection, selectionArgs, sortBy, sortOrder, groupBy);

        CursorFactory cursorFactory = CursorFactory.getInstance();
        return cursorFactory.createCursor(context, this, cursor);
    }


    protected ItemCursor queryAllEntities()
    {
        ItemCursor cursor = queryEntities(null, null, null, getSortColumn(), "asc", null);
        return CursorFactory.getInstance().createCursor(context, this, cursor);
    }

    /**
     * Matches on _ID and reads only the first row; returns null when no row has that id.
     */
    protected DatabaseObject findById(long id)
    {
        DatabaseObject item = null;


        Cursor cursor =
            queryEntities(
                null,
                BaseColumns._ID + " = ?",
                new String[]{Long.toString(id)},
                getSortColumn(),
                "asc",
                null);

        ItemCursor itemCursor =
            CursorFactory.getInstance().createCursor(context, this, cursor);

        if (itemCursor.moveToFirst()) {
            item = itemCursor.readItem();
        }
        cursor.close();

        return item;
    }

    /**
     * Reads every row in getSortColumn order into a new list; an empty table gives an empty list.
     */
    protected List<Object> listAll()
    {
        List<Object> list = new ArrayList<Object>();
        ItemCursor cursor = queryAllEntities();

        if (cursor.moveToFirst()) {
            do {
                Object item = cursor.readItem();
                list.add(item);
            } while (cursor.moveToNext());
        }

        cursor.close();

        return list;
    }

    /**
     * Returns the number of rows changed: 1 for an existing id, 0 for a missing id or a constraint
     * failure, which also shows the update toast and rolls back. Unlike insert and delete, foreign
     * keys are not switched on here.
     */
    protected int updateRow(long id, ContentValues values)
    {
        int rows = 0;

        SQLiteDatabase db = DatabaseHelperHolder.getInstance(context).getWritableDatabase();
        db.beginTransaction();

        try {
            rows =
                db.update(tableName, values, _ID + " = " + id, null);
            db.setTransactionSuccessful();
        }
        catch (SQLiteConstraintException sqlCex) {
            Log.e("BaseDao", tableName + ": unique constraint exception");
            Log.e("BaseDao", sqlCex.getClass() + " error: " + sqlCex.getMessage());

            Toast.makeText(context, getUpdateConstraintMessage(), Toast.LENGTH_LONG).show();
        }
        finally {
            db.endTransaction();
        }

        closeDatabase(db);

        return rows;
    }

    /**
     * Returns null when the delete commits, including when no row has that id, or the foreign key
     * message when a referencing row blocks it while enforcement is on.
     */
    protected String deleteRow(long id)
    {
        String errorMessage = null;

        SQLiteDatabase db = DatabaseHelperHolder.getInstance(context).getWritableDatabase();
        db.execSQL("PRAGMA foreign_keys = ON");

        db.beginTransaction();

        try {
            db.delete(tableName, _ID + " = " + id, null);
            db.setTransactionSuccessful();
        }
        catch (SQLiteConstraintException sqlCex) {
            Log.e("BaseDao", tableName + ": foreign key constraint exception");
            Log.e("BaseDao", sqlCex.getClass() + " error: " + sqlCex.getMessage());

            errorMessage = getForeignKeyErrorMessage();
        }
        finally {
            db.endTransaction();
            db.execSQL("PRAGMA foreign_keys = OFF");
        }

        closeDatabase(db);

        return errorMessage;
    }

    private void closeDatabase(SQLiteDatabase db)
    {
        // Left open: closing the shared database would close it under the loaders and cursors
        // still reading it.
    }

    protected Context getContext()
    {
        return context;
    }

    @Override
    public String getTableName()
    {
        return tableName;
    }
}

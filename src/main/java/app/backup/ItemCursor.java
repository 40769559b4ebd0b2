/*
 * Cursor wrapper whose readItem turns the current row into a model object; subclasses define the
 * column mapping.
 */
package app.backup;

import android.database.Cursor;
import android.database.CursorWrapper;

import app.model.DatabaseObject;

public abstract class ItemCursor<T extends DatabaseObject> extends CursorWrapper
{
    public ItemCursor(Cursor cursor)
    {
        super(cursor);
    }

    public abstract T readItem();
}

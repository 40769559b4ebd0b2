package app.backup;

import android.content.Context;
import android.database.Cursor;

public abstract class CursorAsyncLoader extends b.k.b.b_2
{
    /**
     * Holds the last cursor from loadCursor so it can be closed. The isClosed checks keep a cursor
     * closed elsewhere from being closed a second time.
     */
    private Cursor currentCursor;

    public CursorAsyncLoader(Context context)
    {
        super(context);
    }

    @Override
    public void F(Cursor cursor)
    {
        super.F(cursor);
        if (currentCursor != null && !currentCursor.isClosed()) {
            currentCursor.close();
        }
    }

    @Override
    public Cursor E()
    {
        currentCursor = loadCursor();
        return currentCursor;
    }

    public abstract Cursor loadCursor();

    @Override
    protected void q()
    {
        super.q();
        s();

        if (currentCursor != null && !currentCursor.isClosed()) {
            currentCursor.close();
        }
        currentCursor = null;
    }

    @Override
    protected void s()
    {
        super.s();
        b();
    }
}

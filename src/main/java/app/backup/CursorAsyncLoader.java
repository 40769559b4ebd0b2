/*
 * Loads a cursor off the main thread through the subclass's loadCursor and keeps the latest one,
 * so that cursor is closed when a load is canceled or the loader is reset.
 */
package app.backup;

import android.content.Context;
import android.database.Cursor;

public abstract class CursorAsyncLoader extends androidx.loader.content.CursorLoader
{
    private Cursor currentCursor;

    public CursorAsyncLoader(Context context)
    {
        super(context);
    }

    @Override
    public void onCanceled(Cursor cursor)
    {
        super.onCanceled(cursor);
        if (currentCursor != null && !currentCursor.isClosed()) {
            currentCursor.close();
        }
    }

    @Override
    public Cursor loadInBackground()
    {
        currentCursor = loadCursor();
        return currentCursor;
    }

    public abstract Cursor loadCursor();

    @Override
    protected void onReset()
    {
        super.onReset();
        // Stopping first cancels any running load before the kept cursor is closed and dropped.
        onStopLoading();

        if (currentCursor != null && !currentCursor.isClosed()) {
            currentCursor.close();
        }
        currentCursor = null;
    }

    @Override
    protected void onStopLoading()
    {
        super.onStopLoading();
        cancelLoad();
    }
}

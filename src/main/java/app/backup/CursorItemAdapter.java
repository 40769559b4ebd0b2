/*
 * List adapter that shows one name per row: getView reads each position's model object through the
 * ItemCursor's readItem and writes its name into a recycled row view.
 */
package app.backup;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.ixvivia.logbook.R;

import app.model.DatabaseObject;

public class CursorItemAdapter<T extends ItemCursor, V extends DatabaseObject>
    extends ResourceCursorAdapter
{
    private Context context;

    private LayoutInflater inflater;

    static class ViewHolder
    {
        TextView nameView;

    }

    public CursorItemAdapter(Context context, int layoutId, T cursor)
    {
        super(context, layoutId, cursor, 0);

        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public Context getHostContext()
    {
        return context;
    }

    protected LayoutInflater getInflater()
    {
        return inflater;
    }

    /**
     * Left empty because getView does all binding itself and never calls this.
     */
    public void bindView(View view, Context context, Cursor cursor)
    {
        // no op - nothing to bind
    }

    /**
     * New rows are inflated from list_item_common and get a ViewHolder in their tag, so
     * findViewById runs once per row view; recycled rows reuse that holder.
     */
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View v;
        ViewHolder viewHolder;

        if (convertView == null) {
            v = inflater.inflate(R.layout.list_item_common, parent, false);
            viewHolder = new ViewHolder();

            viewHolder.nameView = (TextView) v.findViewById(R.id.name);

            v.setTag(viewHolder);
        }
        else {
            v = convertView;
            viewHolder = (ViewHolder) v.getTag();
        }

        // getItem moves the wrapped cursor to position and returns it, so readItem reads that row.
        T item = (T) getItem(position);

        V itemBean = (V) item.readItem();

        viewHolder.nameView.setText(itemBean.getName());

        return v;
    }
}

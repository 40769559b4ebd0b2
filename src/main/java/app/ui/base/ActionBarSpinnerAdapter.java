/*
 * Adapts a list of vehicles for the toolbar spinner. The closed spinner shows a fixed title above
 * the selected vehicle's name, while each dropdown row shows only a vehicle name. Item ids equal
 * list positions, and SpinnerToolbarActivity relies on that to map a selection back into the same
 * list.
 */
package app.ui.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.model.Vehicle;
import com.ixvivia.logbook.R;

import java.util.List;

public class ActionBarSpinnerAdapter extends ArrayAdapter<Vehicle> {

    private Context context;
    /**
     * Same list that is handed to the ArrayAdapter superclass; getItem and getCount read it
     * directly instead of going through the superclass.
     */
    private List<Vehicle> vehicles;
    private String title;

    private TextView titleView;
    private TextView subtitleView;

    public ActionBarSpinnerAdapter(Context context, int textViewResourceId,
                                   List<Vehicle> vehicles, String title) {
        super(context, textViewResourceId, vehicles);
        this.context = context;
        this.vehicles = vehicles;
        this.title = title;
    }

    @Override
    public Vehicle getItem(int position) {
        return vehicles.get(position);
    }

    @Override
    public int getCount() {
        return vehicles.size();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so in selection callbacks the id and the position are
        // interchangeable.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // Reuses a recycled row when the spinner supplies one, and otherwise inflates a new row
        // without a parent.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            view = inflater.inflate(R.layout.list_item_actionbar_spinner, null);
        }

        Vehicle vehicle = vehicles.get(position);

        // These fields are overwritten on every bind, including in getDropDownView, so they only
        // ever point into the most recently bound view.
        titleView = view.findViewById(R.id.title);
        titleView.setText(title);

        subtitleView = view.findViewById(R.id.subtitle);
        subtitleView.setText(vehicle.getName());

        return view;
    }

    @Override
    public View getDropDownView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.dropdown_item_actionbar_spinner, null);
        }

        Vehicle vehicle = vehicles.get(position);

        titleView = view.findViewById(R.id.text);
        titleView.setText(vehicle.getName());

        return view;
    }
}

/*
 * Binds vehicle cursor rows to list rows showing initials, name, short labels for the distance,
 * volume and consumption units, and default fuel and payment type names. getView inflates the row
 * layout only when no view is recycled and caches its seven TextViews in a DailyViewHolder kept as
 * the view's tag. On every call it reads a fresh Vehicle through VehicleCursor.readItem before
 * filling the views. Unit constants become text through label helpers obtained with the host
 * context.
 */
package app.vehicle.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.backup.CursorItemAdapter;
import app.format.ConsumptionLabels;
import app.format.DistanceLabels;
import app.format.VolumeLabels;
import app.model.Vehicle;

import com.ixvivia.logbook.R;

public class VehicleAdapter extends CursorItemAdapter<VehicleCursor, Vehicle> {
    private LayoutInflater inflater;


    public VehicleAdapter(Context context, int resource, VehicleCursor cursor) {
        super(context, resource, cursor);
        // Created once from the constructor's context and reused for every new row.
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        DailyViewHolder holder;

        // With no view to recycle, the row is inflated with attachToRoot false, leaving it to the
        // list view to add, and its views are looked up once.
        if (contentView==null) {
            contentView = inflater.inflate(R.layout.list_item_vehicle, parent, false);
            holder = new DailyViewHolder();
            holder.abbreviationView = contentView
                    .findViewById(R.id.abbreviation);
            holder.nameView = contentView.findViewById(R.id.name);
            holder.distanceUnitView = contentView.findViewById(R.id.distance_unit);
            holder.fuelUnitView = contentView
                    .findViewById(R.id.fuel_unit);
            holder.consumptionUnitView = contentView
                    .findViewById(R.id.consumption_unit);
            holder.defaultFuelTypeView = contentView.findViewById(R.id.default_fuel_type);
            holder.defaultPaymentTypeView = contentView.findViewById(R.id.default_payment_type);

            contentView.setTag(holder);
        } else {
            // A recycled row already carries its holder in the tag, so no findViewById calls are
            // repeated.
            holder = (DailyViewHolder) contentView.getTag();
        }

        // readItem builds the Vehicle from the cursor's current row and returns null when that
        // cursor is off its rows, so getItem must leave it on the row for position.
        Vehicle mVehicle = ((VehicleCursor)getItem(position)).readItem();

        holder.abbreviationView.setText(mVehicle.getInitials());
        holder.nameView.setText(mVehicle.getName());

        // Each label is set only when its value is non-null. Otherwise the view is cleared, so a
        // recycled row does not keep the previous vehicle's text.
        if (mVehicle.getDistanceUnit()!=null)
           holder.distanceUnitView.setText(DistanceLabels.getInstance(getHostContext()).getShortLabel(mVehicle.getDistanceUnit()));
        else
           holder.distanceUnitView.setText("");

        if ( mVehicle.getVolumeUnit()!=null)
            holder.fuelUnitView.setText(VolumeLabels.getInstance(getHostContext()).getAbbreviation(mVehicle.getVolumeUnit()));
        else
            holder.fuelUnitView.setText("");

        if (mVehicle.getConsumptionUnit()!=null) {
            holder.consumptionUnitView.setText(
                    ConsumptionLabels.getInstance(getHostContext()).getShortLabel(mVehicle.getConsumptionUnit())
            );
        }
        else
            holder.consumptionUnitView.setText("");

        // The default fuel type view shows the getDefaultFuelType name and the default payment type view
        // shows the getDefaultPaymentType name. VehicleCursor fills these from the stored fuel type and
        // payment type ids.
        if (mVehicle.getDefaultFuelType()!=null)
            holder.defaultFuelTypeView.setText(mVehicle.getDefaultFuelType().getName());
        else
            holder.defaultFuelTypeView.setText("");

        if (mVehicle.getDefaultPaymentType()!=null)
            holder.defaultPaymentTypeView.setText(mVehicle.getDefaultPaymentType().getName());
        else
            holder.defaultPaymentTypeView.setText("");


        return contentView;
    }

    /**
     * Keeps one inflated row's TextViews so a recycled row is filled without new lookups; being
     * static, it holds no adapter reference.
     */
    static class DailyViewHolder {
        TextView abbreviationView;
        TextView nameView;
        TextView distanceUnitView;
        TextView fuelUnitView;
        TextView consumptionUnitView;
        TextView defaultFuelTypeView;
        TextView defaultPaymentTypeView;
    }
}

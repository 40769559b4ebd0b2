/*
 * Gets the distance between the lowest and highest nonzero odometer readings for the vehicle in
 * the range, as a whole number with the short distance label.
 */
package app.maintenance.stats;

import android.content.Context;

import app.format.DistanceLabels;
import app.maintenance.MaintenanceQuery;
import app.model.Quantity;
import app.model.Vehicle;

import java.text.NumberFormat;
import java.util.Date;
import java.util.Locale;

public class OdometerRangeStat implements StatProvider  {

	@Override
	public Quantity getStat(Context context, Vehicle vehicle, Date from_date, Date to_date) {
		MaintenanceQuery maintenanceQuery = new MaintenanceQuery(context);
		// With a single qualifying reading the range is 0.
		Quantity quantity = maintenanceQuery.getOdometerRange(vehicle, from_date, to_date);
		quantity.setFormat(NumberFormat.getIntegerInstance(Locale.getDefault()));
		quantity.setUnit(DistanceLabels.getInstance(context).getShortLabel(vehicle.getDistanceUnit()));
		return quantity;
	}
	
}

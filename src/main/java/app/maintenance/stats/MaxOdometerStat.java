/*
 * Gets the highest odometer reading for the vehicle in the range, across every record type, shown
 * as a whole number with the short distance label.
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

public class MaxOdometerStat implements StatProvider  {

	@Override
	public Quantity getStat(Context context, Vehicle vehicle, Date from_date, Date to_date) {
		MaintenanceQuery maintenanceQuery = new MaintenanceQuery(context);
		Quantity quantity = maintenanceQuery.getMaxOdometer(vehicle, from_date, to_date);
		// Drops fraction digits, rounding 12345.6 to 12346.
		quantity.setFormat(NumberFormat.getIntegerInstance(Locale.getDefault()));
		quantity.setUnit(DistanceLabels.getInstance(context).getShortLabel(vehicle.getDistanceUnit()));
		return quantity;
	}
	
}

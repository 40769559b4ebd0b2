/*
 * Returns the highest totalCost among the vehicle's type-filtered records in the range, in the
 * default locale's number format.
 */
package app.maintenance.stats;

import android.content.Context;

import app.maintenance.MaintenanceQuery;
import app.model.Quantity;
import app.model.Vehicle;

import java.text.NumberFormat;
import java.util.Date;
import java.util.Locale;

public class MaxCostStat implements StatProvider  {

	@Override
	public Quantity getStat(Context context, Vehicle vehicle, Date from_date, Date to_date) {
		MaintenanceQuery maintenanceQuery = new MaintenanceQuery(context);
		Quantity quantity = maintenanceQuery.getMaxCost(vehicle, from_date, to_date);
		// No unit label is attached.
		quantity.setFormat(NumberFormat.getNumberInstance(Locale.getDefault()));
		return quantity;
	}
	
}

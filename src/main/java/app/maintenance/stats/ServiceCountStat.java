/*
 * Returns how many of the vehicle's records in the range match the service queries' type filter,
 * in the default locale's number format.
 */
package app.maintenance.stats;

import android.content.Context;

import app.maintenance.MaintenanceQuery;
import app.model.Quantity;
import app.model.Vehicle;

import java.text.NumberFormat;
import java.util.Date;
import java.util.Locale;

public class ServiceCountStat implements StatProvider  {

	@Override
	public Quantity getStat(Context context, Vehicle vehicle, Date from_date, Date to_date) {
		MaintenanceQuery maintenanceQuery = new MaintenanceQuery(context);
		// COUNT is 0, never NULL, when nothing matches.
		Quantity quantity = maintenanceQuery.getServiceCount(vehicle, from_date, to_date);
		quantity.setFormat(NumberFormat.getNumberInstance(Locale.getDefault()));
		return quantity;
	}
	
}

/*
 * Returns the summed totalCost of all the vehicle's Maintenance rows in the range, of any type, in
 * the default locale's number format.
 */
package app.maintenance.stats;

import android.content.Context;

import app.maintenance.MaintenanceQuery;
import app.model.Quantity;
import app.model.Vehicle;

import java.text.NumberFormat;
import java.util.Date;
import java.util.Locale;

public class MaintenanceTotalStat implements StatProvider  {

	@Override
	public Quantity getStat(Context context, Vehicle vehicle, Date from_date, Date to_date) {
		MaintenanceQuery maintenanceQuery = new MaintenanceQuery(context);
		// Unlike the service total, this query applies no type filter.
		Quantity quantity = maintenanceQuery.getAllMaintenanceCost(vehicle, from_date, to_date);
		quantity.setFormat(NumberFormat.getNumberInstance(Locale.getDefault()));
		return quantity;
	}
	
}

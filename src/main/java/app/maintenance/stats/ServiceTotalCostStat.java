/*
 * Returns the summed totalCost of the vehicle's records in the range under the service queries'
 * type filter, in the default locale's number format and with no unit.
 */
package app.maintenance.stats;

import android.content.Context;

import app.maintenance.MaintenanceQuery;
import app.model.Quantity;
import app.model.Vehicle;

import java.text.NumberFormat;
import java.util.Date;
import java.util.Locale;

public class ServiceTotalCostStat implements StatProvider  {

	@Override
	public Quantity getStat(Context context, Vehicle vehicle, Date from_date, Date to_date) {
		MaintenanceQuery maintenanceQuery = new MaintenanceQuery(context);
		Quantity quantity = maintenanceQuery.getServiceTotalCost(vehicle, from_date, to_date);
		quantity.setFormat(NumberFormat.getNumberInstance(Locale.getDefault()));
		return quantity;
	}
	
}

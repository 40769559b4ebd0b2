/*
 * Gets the lowest nonzero consumption for the vehicle in the range and shows it with one decimal
 * and the consumption unit label.
 */
package app.maintenance.stats;

import android.content.Context;

import app.format.ConsumptionLabels;
import app.maintenance.MaintenanceQuery;
import app.model.Quantity;
import app.model.Vehicle;

import java.text.DecimalFormat;
import java.util.Date;

public class MinConsumptionStat implements StatProvider  {

	@Override
	public Quantity getStat(Context context, Vehicle vehicle, Date from_date, Date to_date) {
		MaintenanceQuery maintenanceQuery = new MaintenanceQuery(context);
		// Zero readings are excluded in the SQL, so they cannot become the minimum.
		Quantity quantity = maintenanceQuery.getMinConsumption(vehicle, from_date, to_date);
		quantity.setFormat(new DecimalFormat("#,###,###,##0.0"));
		quantity.setUnit(ConsumptionLabels.getInstance(context).getShortLabel(vehicle.getConsumptionUnit()));
		return quantity;
	}
	
}

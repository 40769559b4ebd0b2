/*
 * Turns MaintenanceQuery's average consumption for one vehicle and range into a displayable
 * Quantity, with a one-decimal format and the vehicle's consumption unit label.
 */
package app.maintenance.stats;

import android.content.Context;

import app.format.ConsumptionLabels;
import app.maintenance.MaintenanceQuery;
import app.model.Quantity;
import app.model.Vehicle;

import java.text.DecimalFormat;
import java.util.Date;

public class AverageConsumptionStat implements StatProvider  {

	@Override
	public Quantity getStat(Context context, Vehicle vehicle, Date from_date, Date to_date) {
		MaintenanceQuery maintenanceQuery = new MaintenanceQuery(context);
		Quantity quantity = maintenanceQuery.getAverageConsumption(vehicle, from_date, to_date);
		// Groups thousands and keeps one decimal, so 1234.56 shows as 1,234.6.
		quantity.setFormat(new DecimalFormat("#,###,###,##0.0"));
		quantity.setUnit(ConsumptionLabels.getInstance(context).getShortLabel(vehicle.getConsumptionUnit()));
		return quantity;
	}
	
}

/*
 * Wraps MaintenanceQuery's cost-per-volume ratio for one vehicle and date range in the default
 * locale's number format; no unit label is set.
 */
package app.maintenance.stats;

import android.content.Context;

import app.maintenance.MaintenanceQuery;
import app.model.Quantity;
import app.model.Vehicle;

import java.text.NumberFormat;
import java.util.Date;
import java.util.Locale;

public class AverageCostPerVolumeStat implements StatProvider  {

	@Override
	public Quantity getStat(Context context, Vehicle vehicle, Date from_date, Date to_date) {
		MaintenanceQuery maintenanceQuery = new MaintenanceQuery(context);
		// The query already rounds to three decimals.
		Quantity quantity = maintenanceQuery.getAverageCostPerVolume(vehicle, from_date, to_date);
		quantity.setFormat(NumberFormat.getNumberInstance(Locale.getDefault()));
		return quantity;
	}
	
}

/*
 * Returns the number of detail rows joined to the vehicle's type-filtered records in the range,
 * shown as a whole number without a unit.
 */
package app.maintenance.stats;

import android.content.Context;

import app.maintenance.MaintenanceQuery;
import app.model.Quantity;
import app.model.Vehicle;

import java.text.NumberFormat;
import java.util.Date;
import java.util.Locale;

public class OtherCountStat implements StatProvider  {

	@Override
	public Quantity getStat(Context context, Vehicle vehicle, Date from_date, Date to_date) {
		MaintenanceQuery maintenanceQuery = new MaintenanceQuery(context);
		// A record with several details counts once per detail.
		Quantity quantity = maintenanceQuery.getOtherCount(vehicle, from_date, to_date);
		quantity.setFormat(NumberFormat.getIntegerInstance(Locale.getDefault()));
		return quantity;
	}
	
}

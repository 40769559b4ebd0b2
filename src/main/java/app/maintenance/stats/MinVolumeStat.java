/*
 * Gets the smallest nonzero volume for the vehicle in the range and shows it with three fixed
 * decimals and the vehicle's volume abbreviation.
 */
package app.maintenance.stats;

import android.content.Context;

import app.format.VolumeLabels;
import app.maintenance.MaintenanceQuery;
import app.model.Quantity;
import app.model.Vehicle;

import java.text.DecimalFormat;
import java.util.Date;

public class MinVolumeStat implements StatProvider  {

	@Override
	public Quantity getStat(Context context, Vehicle vehicle, Date from_date, Date to_date) {
		MaintenanceQuery maintenanceQuery = new MaintenanceQuery(context);
		// Zero volumes are excluded in the SQL, unlike in the average.
		Quantity quantity = maintenanceQuery.getMinVolume(vehicle, from_date, to_date);
		quantity.setFormat(new DecimalFormat("#,###,###,##0.000"));
		quantity.setUnit(VolumeLabels.getInstance(context).getAbbreviation(vehicle.getVolumeUnit()));
		return quantity;
	}
	
}

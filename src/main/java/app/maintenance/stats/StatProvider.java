/*
 * Contract each stat class implements, returning one Quantity for a vehicle and date range.
 */
package app.maintenance.stats;

import android.content.Context;

import app.model.Quantity;
import app.model.Vehicle;

import java.io.Serializable;
import java.util.Date;

public interface StatProvider extends Serializable  {
	public Quantity getStat(Context context, Vehicle vehicle, Date from_date, Date to_date);
}

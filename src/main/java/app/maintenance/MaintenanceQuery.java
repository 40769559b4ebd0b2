/*
 * Computes per-vehicle maintenance statistics, each a single-row SQLite aggregate over the
 * Maintenance table limited to a date range. Every public method builds SQL text by concatenating
 * the vehicle id and the two range bounds, converted from milliseconds to epoch seconds. It then
 * hands that text to queryStat, which runs it on the shared readable database and converts the
 * first row through ReadingCursor. Each query selects a fixed nameId constant beside the computed
 * value column. The methods differ only in aggregate, column and filters on maintenanceTypeId and
 * zero values.
 */
package app.maintenance;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.backup.DatabaseHelperHolder;
import app.reading.cursor.ReadingCursor;
import app.model.Quantity;
import app.model.Vehicle;

import java.util.Date;

public class MaintenanceQuery {
	
	/**
	 * Kept for every query, both to reach the shared database helper and to build the
	 * ReadingCursor.
	 */
	private Context context;
	
	public MaintenanceQuery(Context context) {
		this.context = context;
	}	
	
	/**
	 * Runs one SQL string with no bound arguments and converts its first row through
	 * ReadingCursor.readItem; it returns null only when the cursor has no first row.
	 */
	private Quantity queryStat(String query) {
		SQLiteDatabase db = DatabaseHelperHolder.getInstance(context).getReadableDatabase();
		Cursor cursor = db.rawQuery(query, null);
		ReadingCursor readingCursor = new ReadingCursor(context, cursor);
		Quantity quantity = null;
		// An aggregate query without GROUP BY yields one row even when no record matches, so every
		// query here takes this branch; the value is then NULL for SUM, MIN and MAX and 0 for
		// COUNT.
		if (cursor.moveToFirst()) {
			quantity = readingCursor.readItem();
		}
		// Only the cursor is closed; the database belongs to the shared holder and stays open.
		cursor.close();
		return quantity;
	}
	
	/**
	 * Sums totalCost over every record type. BETWEEN includes both ends, and the bounds are
	 * truncated to whole seconds, so a to_date of 1000999 ms becomes 1000.
	 */
	public Quantity getAllMaintenanceCost (Vehicle vehicle, Date from_date, Date to_date) {
		return queryStat(
				"SELECT 22 AS nameId, SUM(totalCost) AS value\n" + 
				"FROM Maintenance \n" + 
				"WHERE date BETWEEN " + from_date.getTime()/1000 + " AND " + to_date.getTime()/1000 + "\n" + 
				"AND vehicleId = " + vehicle.getId()
		);
	}

	/**
	 * Averages only rows with nonzero consumption and rounds to three places, so 7.5, 8.25 and 6.0
	 * give 21.75 / 3 = 7.25; the CASE turns an empty match into 0 instead of NULL.
	 */
	public Quantity getAverageConsumption (Vehicle vehicle, Date from_date, Date to_date) {
		return queryStat(
				"SELECT 9 AS nameId, \n" +
				"\tROUND( \n" +
				"\t\tCASE WHEN COUNT(*) = 0 THEN 0 \n" +
				"\t\tELSE SUM(consumption) / COUNT(*) \n" +
				"\t\tEND, \n" +
				"\t3) AS value\n" + 
				"FROM Maintenance \n" + 
				"WHERE maintenanceTypeId = 2 \n" + 
				"AND consumption != 0 \n" + 
				"AND date BETWEEN " + from_date.getTime()/1000 + " AND " + to_date.getTime()/1000 + "\n" + 
				"AND vehicleId = " + vehicle.getId()
		);
	}

	/**
	 * Zero consumptions are kept here, unlike in the average and minimum; they matter only when no
	 * value is positive.
	 */
	public Quantity getMaxConsumption (Vehicle vehicle, Date from_date, Date to_date) {
		return queryStat(
				"SELECT 7 AS nameId, MAX(consumption) AS value\n" + 
				"FROM Maintenance \n" + 
				"WHERE maintenanceTypeId = 2 \n" + 
				"AND date BETWEEN " + from_date.getTime()/1000 + " AND " + to_date.getTime()/1000 + "\n" + 
				"AND vehicleId = " + vehicle.getId()
		);
	}

	/**
	 * Zero is excluded so rows holding 0 cannot be reported as the minimum.
	 */
	public Quantity getMinConsumption (Vehicle vehicle, Date from_date, Date to_date) {
		return queryStat(
				"SELECT 8 AS nameId, MIN(consumption) AS value\n" + 
				"FROM Maintenance \n" + 
				"WHERE maintenanceTypeId = 2 \n" + 
				"AND consumption != 0 \n" + 
				"AND date BETWEEN " + from_date.getTime()/1000 + " AND " + to_date.getTime()/1000 + "\n" + 
				"AND vehicleId = " + vehicle.getId()
		);
	}

	/**
	 * Same shape as the consumption average but over nonzero totalCost, rounded to two places, so
	 * 40 and 65 give 52.5.
	 */
	public Quantity getAverageCost (Vehicle vehicle, Date from_date, Date to_date) {
		return queryStat(
				"SELECT 12 AS nameId, \n" + 
				"    ROUND( \n" +
				"\t\tCASE WHEN COUNT(*) = 0 THEN 0 \n" +
				"        ELSE SUM(totalCost) / COUNT(*) \n" +
				"\t\tEND, \n" +
				"\t2) AS value\n" + 
				"FROM Maintenance \n" + 
				"WHERE maintenanceTypeId = 2 \n" + 
				"AND totalCost != 0 \n" + 
				"AND date BETWEEN " + from_date.getTime()/1000 + " AND " + to_date.getTime()/1000 + "\n" + 
				"AND vehicleId = " + vehicle.getId()
		);
	}

	public Quantity getMaxCost (Vehicle vehicle, Date from_date, Date to_date) {
		return queryStat(
				"SELECT 10 AS nameId, MAX(totalCost) AS value\n" + 
				"FROM Maintenance \n" + 
				"WHERE maintenanceTypeId = 2 \n" + 
				"AND date BETWEEN " + from_date.getTime()/1000 + " AND " + to_date.getTime()/1000 + "\n" + 
				"AND vehicleId = " + vehicle.getId()
		);
	}

	public Quantity getMinCost (Vehicle vehicle, Date from_date, Date to_date) {
		return queryStat(
				"SELECT 11 AS nameId, MIN(totalCost) AS value\n" + 
				"FROM Maintenance \n" + 
				"WHERE maintenanceTypeId = 2 \n" + 
				"AND totalCost != 0 \n" + 
				"AND date BETWEEN " + from_date.getTime()/1000 + " AND " + to_date.getTime()/1000 + "\n" + 
				"AND vehicleId = " + vehicle.getId()
		);
	}

	/**
	 * Unlike the cost average, rows with zero volume are counted, so 30, 0 and 45 average to 25.
	 */
	public Quantity getAverageVolume (Vehicle vehicle, Date from_date, Date to_date) {
		return queryStat(
				"SELECT 15 AS nameId, \n" +
				"\tROUND( \n" +
				"\t\tCASE WHEN COUNT(*) = 0 THEN 0 \n" +
				"\t\tELSE SUM(volume) / COUNT(*) \n" +
				"\t\tEND, \n" +
				"\t3) AS value\n" + 
				"FROM Maintenance \n" + 
				"WHERE maintenanceTypeId = 2 \n" + 
				"AND date BETWEEN " + from_date.getTime()/1000 + " AND " + to_date.getTime()/1000 + "\n" + 
				"AND vehicleId = " + vehicle.getId()
		);
	}

	public Quantity getMaxVolume (Vehicle vehicle, Date from_date, Date to_date) {
		return queryStat(
				"SELECT 13 AS nameId, MAX(volume) AS value\n" + 
				"FROM Maintenance \n" + 
				"WHERE maintenanceTypeId = 2 \n" + 
				"AND date BETWEEN " + from_date.getTime()/1000 + " AND " + to_date.getTime()/1000 + "\n" + 
				"AND vehicleId = " + vehicle.getId()
		);
	}

	/**
	 * Zero volumes are excluded here, although the average keeps them.
	 */
	public Quantity getMinVolume (Vehicle vehicle, Date from_date, Date to_date) {
		return queryStat(
				"SELECT 14 AS nameId, MIN(volume) AS value\n" + 
				"FROM Maintenance \n" + 
				"WHERE maintenanceTypeId = 2 \n" + 
				"AND volume != 0 \n" + 
				"AND date BETWEEN " + from_date.getTime()/1000 + " AND " + to_date.getTime()/1000 + "\n" + 
				"AND vehicleId = " + vehicle.getId()
		);
	}

	/**
	 * Spread between the highest and lowest nonzero odometer, so 12000, 12500 and 13100 give 1100;
	 * one matching row gives 0 and none gives NULL.
	 */
	public Quantity getOdometerRange (Vehicle vehicle, Date from_date, Date to_date) {
		return queryStat(
				"SELECT 18 AS nameId, MAX(odometer)  - MIN(odometer) AS value\n" + 
				"FROM Maintenance \n" + 
				"WHERE odometer != 0 \n" + 
				"AND date BETWEEN " + from_date.getTime()/1000 + " AND " + to_date.getTime()/1000 + "\n" + 
				"AND vehicleId = " + vehicle.getId()
		);
	}

	/**
	 * Divides the odometer spread by the count of local calendar days from first to last dated
	 * reading, inclusive: readings of 10000 and 10600 two local days apart give 600 / (2 + 1) =
	 * 200, and same-day readings divide by 1.
	 */
	public Quantity getDailyDistance (Vehicle vehicle, Date from_date, Date to_date) {
		return queryStat(
				"SELECT 19 AS nameId, \n" +
				"\tROUND( \n" +
				"\t\t(MAX(odometer)  - MIN(odometer)) / \n" +
				"\t\t(julianday(MAX(date), 'unixepoch', 'localtime', 'start of day') - julianday(MIN(date), 'unixepoch', 'localtime', 'start of day') + 1), \n" +
				"\t2) AS value\n" + 
				"FROM Maintenance \n" + 
				"WHERE odometer != 0 \n" + 
				"AND date BETWEEN " + from_date.getTime()/1000 + " AND " + to_date.getTime()/1000 + "\n" + 
				"AND vehicleId = " + vehicle.getId()
		);
	}
	
	/**
	 * Unlike the minimum, no zero filter applies; zeros affect the result only if every reading is
	 * 0.
	 */
	public Quantity getMaxOdometer (Vehicle vehicle, Date from_date, Date to_date) {
		return queryStat(
				"SELECT 16 AS nameId, MAX(odometer) AS value\n" + 
				"FROM Maintenance \n" + 
				"WHERE date BETWEEN " + from_date.getTime()/1000 + " AND " + to_date.getTime()/1000 + "\n" + 
				"AND vehicleId = " + vehicle.getId()
		);
	}

	public Quantity getMinOdometer (Vehicle vehicle, Date from_date, Date to_date) {
		return queryStat(
				"SELECT 17 AS nameId, MIN(odometer) AS value\n" + 
				"FROM Maintenance \n" + 
				"WHERE odometer != 0 \n" + 
				"AND date BETWEEN " + from_date.getTime()/1000 + " AND " + to_date.getTime()/1000 + "\n" + 
				"AND vehicleId = " + vehicle.getId()
		);
	}

	/**
	 * Ratio of summed totalCost to summed volume, not a mean of per-row ratios, so costs 50 and 30
	 * over volumes 40 and 20 give 80 / 60 = 1.333. A zero volume total gives 0, while no matching
	 * rows leave SUM NULL and the result NULL.
	 */
	public Quantity getAverageCostPerVolume (Vehicle vehicle, Date from_date, Date to_date) {
		return queryStat(
				"SELECT 6 AS nameId, \n" +
				"\tROUND( \n" +
				"\t\tCASE WHEN SUM(volume) = 0 THEN 0 \n" +
				"\t\tELSE SUM(totalCost) / SUM(volume) \n" +
				"\t\tEND, \n" +
				"\t3) AS value\n" + 
				"FROM Maintenance \n" + 
				"WHERE maintenanceTypeId = 2 \n" + 
				"AND date BETWEEN " + from_date.getTime()/1000 + " AND " + to_date.getTime()/1000 + "\n" + 
				"AND vehicleId = " + vehicle.getId()
		);
	}
	
	/**
	 * Reads the cost column, not totalCost as the cost statistics above do.
	 */
	public Quantity getMaxServiceCost (Vehicle vehicle, Date from_date, Date to_date) {
		return queryStat(
				"SELECT 4 AS nameId, MAX(cost) AS value\n" + 
				"FROM Maintenance \n" + 
				"WHERE maintenanceTypeId = 2 \n" + 
				"AND date BETWEEN " + from_date.getTime()/1000 + " AND " + to_date.getTime()/1000 + "\n" + 
				"AND vehicleId = " + vehicle.getId()
		);
	}
	
	public Quantity getMinServiceCost (Vehicle vehicle, Date from_date, Date to_date) {
		return queryStat(
				"SELECT 5 AS nameId, MIN(cost) AS value\n" + 
				"FROM Maintenance \n" + 
				"WHERE maintenanceTypeId = 2 \n" + 
				"AND cost != 0 \n" + 
				"AND date BETWEEN " + from_date.getTime()/1000 + " AND " + to_date.getTime()/1000 + "\n" + 
				"AND vehicleId = " + vehicle.getId()
		);
	}

	/**
	 * Same sum as getAllMaintenanceCost but limited to maintenanceTypeId 2.
	 */
	public Quantity getServiceTotalCost (Vehicle vehicle, Date from_date, Date to_date) {
		return queryStat(
				"SELECT 2 AS nameId, SUM(totalCost) AS value\n" + 
				"FROM Maintenance \n" + 
				"WHERE maintenanceTypeId = 2 \n" + 
				"AND date BETWEEN " + from_date.getTime()/1000 + " AND " + to_date.getTime()/1000 + "\n" + 
				"AND vehicleId = " + vehicle.getId()
		);
	}

	/**
	 * COUNT gives 0 rather than NULL when nothing matches.
	 */
	public Quantity getServiceCount (Vehicle vehicle, Date from_date, Date to_date) {
		return queryStat(
				"SELECT 1 AS nameId, COUNT(*) AS value\n" + 
				"FROM Maintenance \n" + 
				"WHERE maintenanceTypeId = 2 \n" + 
				"AND date BETWEEN " + from_date.getTime()/1000 + " AND " + to_date.getTime()/1000 + "\n" + 
				"AND vehicleId = " + vehicle.getId()
		);
	}

	public Quantity getServiceVolume (Vehicle vehicle, Date from_date, Date to_date) {
		return queryStat(
				"SELECT 3 AS nameId, SUM(volume) AS value\n" + 
				"FROM Maintenance \n" + 
				"WHERE maintenanceTypeId = 2 \n" + 
				"AND date BETWEEN " + from_date.getTime()/1000 + " AND " + to_date.getTime()/1000 + "\n" + 
				"AND vehicleId = " + vehicle.getId()
		);
	}
	
	public Quantity getOtherTotalCost (Vehicle vehicle, Date from_date, Date to_date) {
		return queryStat(
				"SELECT 21 AS nameId, SUM(totalCost) AS value\n" + 
				"FROM Maintenance \n" + 
				"WHERE maintenanceTypeId = 3 \n" + 
				"AND date BETWEEN " + from_date.getTime()/1000 + " AND " + to_date.getTime()/1000 + "\n" + 
				"AND vehicleId = " + vehicle.getId()
		);
	}
	
	/**
	 * The inner join counts detail rows, not maintenance records: a record with three details adds
	 * 3 and one with none adds nothing. The filter columns are unqualified, so each must exist in
	 * only one of the two tables.
	 */
	public Quantity getOtherCount (Vehicle vehicle, Date from_date, Date to_date) {
		return queryStat(
				"SELECT 20 AS nameId, COUNT(*) AS value\n" + 
				"FROM Maintenance AS m \n" +
				"\tINNER JOIN MaintenanceDetail AS md \n" +
				"\t\tON m._id = md.maintenanceId \n" +
				"WHERE maintenanceTypeId = 3 \n" + 
				"AND date BETWEEN " + from_date.getTime()/1000 + " AND " + to_date.getTime()/1000 + "\n" + 
				"AND vehicleId = " + vehicle.getId()
		);
	}
	
}

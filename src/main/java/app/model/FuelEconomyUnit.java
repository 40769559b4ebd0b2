/*
 * Pairs each fuel economy unit with the distance and volume units it is measured in, plus a fixed
 * integer code. fromCode and fromUnits look constants up by code or by unit pair. The static
 * convertDistance and convertVolume helpers supply the mile–kilometer and gallon–liter factors
 * that LogEntry.calculateConsumption applies before dividing.
 */
package app.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Fuel consumption. This is calculated using a distance unit and a volume unit.
 */
public enum FuelEconomyUnit {

	// Miles per gallon (US).
	MPG_US(1, DistanceUnit.MILE, FuelUnit.GALLON_US),

	// Miles per gallon (UK).
	MPG_UK(2, DistanceUnit.MILE, FuelUnit.GALLON_UK),

	// Liters per 100 kilometers.
	LITER_PER_100KM(3, DistanceUnit.KILOMETER, FuelUnit.LITER),

	// Kilometers per liter.
	KM_PER_LITER(4, DistanceUnit.KILOMETER, FuelUnit.LITER),

	// Kilometers per USG.
	KM_PER_GALLON_US(5, DistanceUnit.KILOMETER, FuelUnit.GALLON_US),

	// Kilometers per IMPG.
	KM_PER_GALLON_UK(6, DistanceUnit.KILOMETER, FuelUnit.GALLON_UK),

	MPL(7, DistanceUnit.MILE, FuelUnit.LITER);

    private int code;

	private DistanceUnit distanceUnit;
	private FuelUnit volumeUnit;
	
	private FuelEconomyUnit(int code, DistanceUnit distanceUnit, FuelUnit volumeUnit) {
        this.code = code;
		this.distanceUnit = distanceUnit;
		this.volumeUnit = volumeUnit;
	}

	public int getCode() {
		return code;
	}

	/**
	 * Works in either direction. A KILOMETER target multiplies by 1.60934, so 100 miles gives
	 * 160.934 km. Any other target, null included, divides by the same factor.
	 */
	public static double convertDistance(DistanceUnit targetDistanceUnit, double miles) {
		
		if (targetDistanceUnit==DistanceUnit.KILOMETER)
			return miles * 1.60934;
		
		return miles / 1.60934;
	}

	public static FuelEconomyUnit fromCode(int code) {

		for(FuelEconomyUnit item:values()) {
			if (item.getCode() ==code)
				return item;
		}

		return null;
	}
	
	/**
	 * Returns the first declared match, so KILOMETER with LITER gives LITER_PER_100KM, never
	 * KM_PER_LITER. Every non-null pair has a constant; only a null unit gives null.
	 */
	public static FuelEconomyUnit fromUnits(DistanceUnit distanceUnit, FuelUnit volumeUnit) {
		
		for(FuelEconomyUnit item:values()) {
			if (item.distanceUnit==distanceUnit && item.volumeUnit==volumeUnit)
				return item;
		}
		
		return null;
	}
	
	/**
	 * Covers the six pairs of distinct units. The same unit on both sides, or a null, falls
	 * through to 0, so callers convert only when the units differ. For example, 10 US gallons to
	 * LITER gives 37.8541.
	 */
	public static double convertVolume(FuelUnit volumeUnitFrom, FuelUnit volumeUnitTo, double gallons) {

		if (volumeUnitFrom==FuelUnit.GALLON_US && volumeUnitTo==FuelUnit.GALLON_UK)
			return gallons* 0.832674;

		if (volumeUnitFrom==FuelUnit.GALLON_US && volumeUnitTo==FuelUnit.LITER)
			return gallons* 3.78541;

		if (volumeUnitFrom==FuelUnit.GALLON_UK && volumeUnitTo==FuelUnit.GALLON_US)
			return gallons* 1.20095;

		if (volumeUnitFrom==FuelUnit.GALLON_UK && volumeUnitTo==FuelUnit.LITER)
			return gallons* 4.54609;
		
		if (volumeUnitFrom==FuelUnit.LITER && volumeUnitTo==FuelUnit.GALLON_US)
			return gallons* 0.264172;		
		
		if (volumeUnitFrom==FuelUnit.LITER && volumeUnitTo==FuelUnit.GALLON_UK)
			return gallons* 0.219969;	
		
		return 0;
	}

 	public static List<Object> getValues() {
        List<Object> values = new ArrayList<Object>();
        Collections.addAll(values, values());
        return values;
    }
}

package app.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Used to specify fuel volume for a vehicle.
 */
public enum FuelUnit {

	// US gallons.
	GALLON_US(1),

	// UK gallons.
	GALLON_UK(2),

	// Liters.
	LITER(3);

    /**
     * Stored code; must stay unique and non-zero.
     */
    private int code;

    private FuelUnit(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

	/**
	 * Returns null for an unknown code.
	 */
	public static FuelUnit fromCode(int code) {

		for(FuelUnit item:values()) {
			if (item.getCode() ==code)
				return item;
		}

		return null;
	}

	public static List<Object> getValues() {
		List<Object> values = new ArrayList<Object>();
		Collections.addAll(values, values());
		return values;
	}
}

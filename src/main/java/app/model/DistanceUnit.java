/*
 * Lists the two distance units with fixed integer codes, which VehicleCursor reads back from a
 * column. fromCode maps a code to its constant and returns null for an unknown code. getValues
 * returns a new mutable list of the constants.
 */
package app.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Used to specify distance units for a vehicle (Miles or Kilometers).
 */
public enum DistanceUnit {

    MILE(1),
    KILOMETER(2);

    private int code;

    private DistanceUnit(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static DistanceUnit fromCode(int code) {

        for(DistanceUnit item:values()) {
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

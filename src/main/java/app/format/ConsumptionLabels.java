/*
 * Turns a fuel economy unit into a localized display string. A static enum-keyed table maps the
 * unit to a string resource id, and the shared application context then resolves that id. Both
 * tables are filled once at class load, and one lazily created instance serves every caller.
 */
package app.format;

import android.content.Context;

import app.model.FuelEconomyUnit;

import com.ixvivia.logbook.R;

import java.util.EnumMap;
import java.util.Map;

public class ConsumptionLabels {

    private static final Map<FuelEconomyUnit, Integer> longLabels =
            new EnumMap<>(FuelEconomyUnit.class);

    /**
     * Compact names, where US and UK variants share an id: MPG_US and MPG_UK both map to
     * R.string.mpg, so both show the same short label.
     */
    private static final Map<FuelEconomyUnit, Integer> shortLabels =
            new EnumMap<>(FuelEconomyUnit.class);

    private static ConsumptionLabels instance;

    static {
        longLabels.put(FuelEconomyUnit.MPG_US, R.string.mpg_us);
        longLabels.put(FuelEconomyUnit.MPG_UK, R.string.mpg_uk);
        longLabels.put(FuelEconomyUnit.LITER_PER_100KM, R.string.liter_per_100km);
        longLabels.put(FuelEconomyUnit.KM_PER_LITER, R.string.km_per_liter);
        longLabels.put(FuelEconomyUnit.KM_PER_GALLON_US, R.string.km_per_gallon_us);
        longLabels.put(FuelEconomyUnit.KM_PER_GALLON_UK, R.string.km_per_gallon_uk);
        longLabels.put(FuelEconomyUnit.MPL, R.string.mpl);

        shortLabels.put(FuelEconomyUnit.MPG_US, R.string.mpg);
        shortLabels.put(FuelEconomyUnit.MPG_UK, R.string.mpg);
        shortLabels.put(FuelEconomyUnit.LITER_PER_100KM, R.string.liter_per_100km);
        shortLabels.put(FuelEconomyUnit.KM_PER_LITER, R.string.km_per_liter);
        shortLabels.put(FuelEconomyUnit.KM_PER_GALLON_US, R.string.km_per_gallon);
        shortLabels.put(FuelEconomyUnit.KM_PER_GALLON_UK, R.string.km_per_gallon);
        shortLabels.put(FuelEconomyUnit.MPL, R.string.mpl);
    }

    private Context context;

    private ConsumptionLabels(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The first call creates the instance; later calls return it and ignore their context
     * argument.
     */
    public static ConsumptionLabels getInstance(Context context) {
        if (instance == null) {
            instance = new ConsumptionLabels(context.getApplicationContext());
        }

        return instance;
    }

    public String getLongLabel(FuelEconomyUnit value) {
        // A unit absent from the table gives null, which throws NullPointerException when unboxed
        // to the int that getString takes.
        return context.getString(longLabels.get(value));
    }

    public String getShortLabel(FuelEconomyUnit value) {
        return context.getString(shortLabels.get(value));
    }
}

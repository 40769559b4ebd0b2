/*
 * Maps each fuel volume unit to one of four localized forms: long, short, plural and abbreviation.
 * Each form is read from its own static enum-keyed table of string resource ids, filled at class
 * load and resolved through a lazily created application-context singleton.
 */
package app.format;

import android.content.Context;

import com.ixvivia.logbook.R;

import app.model.FuelUnit;

import java.util.EnumMap;
import java.util.Map;

public class VolumeLabels {

    /**
     * Only these long names tell US and UK gallons apart; the other three tables give both gallon
     * units the same resource.
     */
    private static final Map<FuelUnit, Integer> longLabels =
            new EnumMap<>(FuelUnit.class);

    private static final Map<FuelUnit, Integer> shortLabels =
            new EnumMap<>(FuelUnit.class);


    /**
     * Plural form; LITER reuses the same id as its long label, R.string.liters.
     */
    private static final Map<FuelUnit, Integer> pluralLabels =
            new EnumMap<>(FuelUnit.class);

    /**
     * Abbreviations; for example, both gallon units resolve to R.string.gallon_short.
     */
    private static final Map<FuelUnit, Integer> abbreviations =
            new EnumMap<>(FuelUnit.class);

    private static VolumeLabels instance;

    static {
        longLabels.put(FuelUnit.GALLON_US, R.string.gallons_us);
        longLabels.put(FuelUnit.GALLON_UK, R.string.gallons_uk);
        longLabels.put(FuelUnit.LITER, R.string.liters);

        shortLabels.put(FuelUnit.GALLON_US, R.string.gallon);
        shortLabels.put(FuelUnit.GALLON_UK, R.string.gallon);
        shortLabels.put(FuelUnit.LITER, R.string.liter);

        pluralLabels.put(FuelUnit.GALLON_US, R.string.gallons);
        pluralLabels.put(FuelUnit.GALLON_UK, R.string.gallons);
        pluralLabels.put(FuelUnit.LITER, R.string.liters);

        abbreviations.put(FuelUnit.GALLON_US, R.string.gallon_short);
        abbreviations.put(FuelUnit.GALLON_UK, R.string.gallon_short);
        abbreviations.put(FuelUnit.LITER, R.string.liter_short);
    }

    private Context context;

    private VolumeLabels(Context context) {
        this.context = context.getApplicationContext();
    }

    public static VolumeLabels getInstance(Context context) {
        if (instance == null) {
            instance = new VolumeLabels(context.getApplicationContext());
        }

        return instance;
    }

    public String getLongLabel(FuelUnit value) {
        return context.getString(longLabels.get(value));
    }

    public String getShortLabel(FuelUnit value) {
        return context.getString(shortLabels.get(value));
    }

    public String getPluralLabel(FuelUnit value) {
        return context.getString(pluralLabels.get(value));
    }

    /**
     * As with the other getters, a unit without an entry yields null, which throws
     * NullPointerException on unboxing to the int resource id.
     */
    public String getAbbreviation(FuelUnit value) {
        return context.getString(abbreviations.get(value));
    }
}

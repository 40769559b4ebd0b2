/*
 * Gives localized long and short names for the two distance units. Each name is looked up by enum
 * key in a static table of string resource ids and resolved through one shared application
 * context, held by a lazily created singleton.
 */
package app.format;

import android.content.Context;

import com.ixvivia.logbook.R;

import app.model.DistanceUnit;

import java.util.EnumMap;
import java.util.Map;

public class DistanceLabels {

    private static final Map<DistanceUnit, Integer> longLabels =
            new EnumMap<>(DistanceUnit.class);

    private static final Map<DistanceUnit, Integer> shortLabels =
            new EnumMap<>(DistanceUnit.class);

    private static DistanceLabels instance;

    static {
        longLabels.put(DistanceUnit.MILE, R.string.miles);
        longLabels.put(DistanceUnit.KILOMETER, R.string.kilometers);

        shortLabels.put(DistanceUnit.MILE, R.string.mile_short);
        shortLabels.put(DistanceUnit.KILOMETER, R.string.kilometer_short);
    }

    private Context context;

    /**
     * Keeping the application context rather than the caller's means the singleton holds no
     * reference to a shorter-lived context such as an Activity.
     */
    private DistanceLabels(Context context) {
        this.context = context.getApplicationContext();
    }

    public static DistanceLabels getInstance(Context context) {
        if (instance == null) {
            instance = new DistanceLabels(context.getApplicationContext());
        }

        return instance;
    }

    public String getLongLabel(DistanceUnit value) {
        return context.getString(longLabels.get(value));
    }

    public String getShortLabel(DistanceUnit value) {
        return context.getString(shortLabels.get(value));
    }
}

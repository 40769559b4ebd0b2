package app.format;

import android.content.Context;

import app.model.DistanceUnit;
import app.model.LogEntry;
import app.core.FormatPreferences;
import app.core.LocaleFormatter;

/**
 * Formats log entry fields through LocaleFormatter, using one shared instance bound to the
 * application context.
 */
public class EntryFormatter {

    private static EntryFormatter instance;

    private Context context;

    private EntryFormatter(Context context) {
        this.context = context.getApplicationContext();
    }

    public static EntryFormatter getInstance(Context context) {
        if (instance == null) {
            instance = new EntryFormatter(context.getApplicationContext());
        }

        return instance;
    }

    /**
     * Formats given {@link LogEntry} value
     * with the short fuel consumption unit of its vehicle.
     * Returns an empty string when the value is zero.
     *
     * @param item The entry.
     * @return Formatted entry.
     */
    public String formatVolumeWithUnit(LogEntry item) {
        double value = item.getExtraCost();
        // This is an exact comparison: only a value of exactly zero gives the empty string, and
        // any tiny nonzero amount is still formatted.
        if (value == 0) {
            return "";
        }

        int leftDigits = 1;
        int rightDigits = 0;

        // The label comes from the vehicle's fuel economy unit, so the entry must have a vehicle;
        // MPG_US and MPG_UK print alike.
        return LocaleFormatter.getInstance(context).formatCost(value, leftDigits, rightDigits) + " " +
                ConsumptionLabels.getInstance(context).getShortLabel(item.getVehicle().getConsumptionUnit());
    }


    /**
     * Formats given {@link LogEntry} unit price
     * with the configured number of fraction digits.
     *
     * @param value The entry.
     * @return Formatted entry.
     */
    public String formatDistanceValue(LogEntry value, boolean mutate) {
        int leftDigits = FormatPreferences.getInstance(context).getCostFractionDigits();
        // Preferences are read on every call, so a changed digit setting applies without a new
        // instance.
        int rightDigits = mutate ? FormatPreferences.getInstance(context).getCostFractionDigits() : 0;
        return LocaleFormatter.getInstance(context).formatCost(value.getUnitPrice(), leftDigits, rightDigits);
    }

    /**
     * Formats given {@link LogEntry} date.
     *
     * @param value The entry.
     * @return Formatted entry.
     */
    public String formatAmount(LogEntry value) {
        return LocaleFormatter.getInstance(context).formatDate(value.getDate(), false);
    }

    /**
     * Formats given {@link LogEntry} date
     * as month and year.
     *
     * @param value The entry.
     * @return Formatted entry.
     */
    public String formatPlainAmount(LogEntry value) {
        return LocaleFormatter.getInstance(context).formatMonthYear(value.getDate());
    }

    /**
     * Formats given {@link LogEntry} odometer.
     *
     * @param value The entry.
     * @return Formatted odometer.
     */
    public String formatOdometer(LogEntry value) {
        return LocaleFormatter.getInstance(context).formatInt(value.getOdometer());
    }

    /**
     * Formats given {@link LogEntry} odometer
     * with distance units.
     *
     * @param value The entry.
     * @return Formatted odometer.
     */
    public String formatOdometerWithUnit(LogEntry value) {
        DistanceUnit unit = value.getVehicle().getDistanceUnit();
        // Output is the formatted odometer, a space, then the short unit text, e.g. the text of
        // R.string.mile_short for MILE.
        return LocaleFormatter.getInstance(context).formatInt(value.getOdometer()) + " " +
                DistanceLabels.getInstance(context).getShortLabel(unit);
    }

    /**
     * Formats given {@link LogEntry} date
     * as time.
     *
     * @param value The entry.
     * @return Formatted entry.
     */
    public String formatShortAmount(LogEntry value) {
        return LocaleFormatter.getInstance(context).formatTime(value.getDate());
    }

    /**
     * Formats given {@link LogEntry} total cost.
     *
     * @param value The entry.
     * @return Formatted amount.
     */
    public String formatFuelCount(LogEntry value, boolean mutate) {
        int leftDigits = 2;
        int rightDigits = mutate ? 2 : 0;
        return LocaleFormatter.getInstance(context).formatCost(value.getTotalCost(), leftDigits, rightDigits);
    }

    /**
     * Formats given {@link LogEntry} quantity.
     *
     * @param value The entry.
     * @return Formatted amount.
     */
    public String formatFieldValue(LogEntry value, boolean mutate) {
        // Uses digit counts 3 and 3, or 3 and 0 without mutate, one more than the total cost uses.
        int leftDigits = 3;
        int rightDigits = mutate ? 3 : 0;
        return LocaleFormatter.getInstance(context).formatCost(value.getQuantity(), leftDigits, rightDigits);
    }
}

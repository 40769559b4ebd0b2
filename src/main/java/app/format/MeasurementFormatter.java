/*
 * Formats a line item's amount as a cost string through the locale formatter, using one lazily
 * created singleton.
 */
package app.format;

import android.content.Context;

import app.model.LineItem;
import app.core.LocaleFormatter;

public class MeasurementFormatter {

    private static MeasurementFormatter instance;

    private Context context;

    private MeasurementFormatter(Context context) {
        this.context = context.getApplicationContext();
    }

    public static MeasurementFormatter getInstance(Context context) {
        if (instance == null) {
            instance = new MeasurementFormatter(context.getApplicationContext());
        }

        return instance;
    }

    public String format(LineItem item, boolean mutate) {
        int leftDigits = 2;
        // The mutate flag picks the second digit count: true calls formatCost(amount, 2, 2), false
        // calls formatCost(amount, 2, 0).
        int rightDigits = mutate ? 2 : 0;
        return LocaleFormatter.getInstance(context).formatCost(item.getAmount(), leftDigits, rightDigits);
    }
}

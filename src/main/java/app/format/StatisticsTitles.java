/*
 * Resolves a numeric statistics id to its localized title through one application-context
 * singleton. The ids run in groups: fuel totals; fuel price, consumption, cost and volume extremes
 * and averages; odometer figures; service totals; then an overall total.
 */
package app.format;

import android.content.Context;

import com.ixvivia.logbook.R;

public class StatisticsTitles {

    private static StatisticsTitles instance;

    private Context context;

    private StatisticsTitles(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first call's context is used; the instance keeps the application context for all
     * later lookups.
     */
    public static StatisticsTitles getInstance(Context context) {
        if (instance == null) {
            instance = new StatisticsTitles(context.getApplicationContext());
        }

        return instance;
    }

    // Maps a statistics value id (1..22) to its title
    public String getTitle(int title) {
        // Each case returns directly, so there is no fall-through between groups.
        switch (title) {
            // Ids 1 to 3 give the fuel totals: count, cost and volume.
            case 1:
                return context.getString(R.string.statistics_title_value_fuel_total_count);
            case 2:
                return context.getString(R.string.statistics_title_value_fuel_total_cost);
            case 3:
                return context.getString(R.string.statistics_title_value_fuel_total_volume);

            // Ids 4 to 15 come in triples of max, min and average, for price, consumption, cost
            // and volume in that order; for example, 8 is the minimum consumption.
            case 4:
                return context.getString(R.string.statistics_title_value_fuel_price_max);
            case 5:
                return context.getString(R.string.statistics_title_value_fuel_price_min);
            case 6:
                return context.getString(R.string.statistics_title_value_fuel_price_avg);

            case 7:
                return context.getString(R.string.statistics_title_value_fuel_consumption_max);
            case 8:
                return context.getString(R.string.statistics_title_value_fuel_consumption_min);
            case 9:
                return context.getString(R.string.statistics_title_value_fuel_consumption_avg);

            case 10:
                return context.getString(R.string.statistics_title_value_fuel_cost_max);
            case 11:
                return context.getString(R.string.statistics_title_value_fuel_cost_min);
            case 12:
                return context.getString(R.string.statistics_title_value_fuel_cost_avg);

            case 13:
                return context.getString(R.string.statistics_title_value_fuel_volume_max);
            case 14:
                return context.getString(R.string.statistics_title_value_fuel_volume_min);
            case 15:
                return context.getString(R.string.statistics_title_value_fuel_volume_avg);

            // Ids 16 to 19 cover the odometer: max, min, distance and daily distance.
            case 16:
                return context.getString(R.string.statistics_title_value_fuel_odometer_max);
            case 17:
                return context.getString(R.string.statistics_title_value_fuel_odometer_min);
            case 18:
                return context.getString(R.string.statistics_title_value_fuel_odometer_distance);
            case 19:
                return context.getString(R.string.statistics_title_value_fuel_odometer_distance_daily);

            // Ids 20 and 21 are the service count and cost; 22 is the overall total cost.
            case 20:
                return context.getString(R.string.statistics_title_value_service_total_count);
            case 21:
                return context.getString(R.string.statistics_title_value_service_total_cost);

            case 22:
                return context.getString(R.string.statistics_title_value_total_cost);
        }

        // Any id outside 1..22, such as 0 or 23, reaches here and throws IllegalArgumentException
        // with no message.
        throw new IllegalArgumentException();
    }
}

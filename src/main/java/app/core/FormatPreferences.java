/*
 * Holds the user's date, time and cost-precision choices, read once from the default shared
 * preferences into a single shared instance. A stored "default" or regional choice is replaced by
 * a pattern derived from the device's own date or time settings. The resulting patterns are what
 * the date formatting methods elsewhere use.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;

import com.ixvivia.logbook.R;

import java.text.SimpleDateFormat;

public class FormatPreferences {

	/**
	 * Created lazily by getInstance with the application context; the setters change this shared
	 * copy.
	 */
	public static FormatPreferences sInstance;

	private Context context;
	private String dateFormat = "";
	private String timeFormat = "";
	private int costFractionDigits;


	/**
	 * Only the first call's context is used, and its application context is kept so no activity is
	 * held.
	 */
	public static FormatPreferences getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new FormatPreferences(context.getApplicationContext());
		}

		return sInstance;
	}


	private FormatPreferences(Context context) {
		// Must be assigned first, because setDateFormat and setTimeFormat below read string
		// resources through it.
		this.context = context;

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

		dateFormat = sp.getString("dateFormatListPreference", "default");
		setDateFormat(dateFormat);

		timeFormat = sp.getString("timeFormatListPreference", "default");
		setTimeFormat(timeFormat);

		// The preference is stored as a string, so it is parsed here; when it is unset, 3 digits
		// are used.
		costFractionDigits = Integer.parseInt(sp.getString("costFractionDigitsListPreference", "3"));
	}


	public int getCostFractionDigits() {
		return costFractionDigits;
	}


	public String getDateFormat() {
		return dateFormat;
	}


	/**
	 * The flag chooses between the pattern value and its display label for the same order.
	 */
	public String buildDatePattern(boolean pattern) {
		String pr = "";

		pr = ((SimpleDateFormat) DateFormat.getDateFormat(context)).toLocalizedPattern();

		// Only the first letter of the system short date pattern decides the order, for example
		// "dd/MM/yy" gives "D", and "y-MM-dd" becomes "Y" after upper-casing.
		String firstPart = pr.substring(0, 1).toUpperCase();
		switch (firstPart) {
			case "D":
				pr = pattern
						? context.getString(R.string.date_format_value_ddMMYYYY)
						: context.getString(R.string.date_format_ddMMYYYY);
				break;

			case "M":
				pr = pattern
						? context.getString(R.string.date_format_value_MMddYYYY)
						: context.getString(R.string.date_format_MMddYYYY);
				break;

			case "Y":
				pr = pattern
						? context.getString(R.string.date_format_value_YYYYMMdd)
						: context.getString(R.string.date_format_YYYYMMdd);
				break;

			default:
				pr = pattern
						? context.getString(R.string.date_format_value_MMddYYYY)
						: context.getString(R.string.date_format_MMddYYYY);
				break;
		}

		return pr;
	}


	public String buildTimePattern(boolean pattern) {
		String pr = "";

		// Follows the system 24-hour setting rather than the locale.
		if (DateFormat.is24HourFormat(context)) {
			pr = pattern
					? context.getString(R.string.time_format_value_Hmm)
					: context.getString(R.string.time_format_Hmm);
		} else {
			pr = pattern
					? context.getString(R.string.time_format_value_hmma)
					: context.getString(R.string.time_format_hmma);
		}

		return pr;
	}


	public String getTimeFormat() {
		return timeFormat;
	}


	public void setCostFractionDigits(String value) {
		this.costFractionDigits = Integer.parseInt(value);
	}


	/**
	 * Both the regional value and "default" resolve to the device-derived pattern, and any other
	 * value is stored as given.
	 */
	public void setDateFormat(String dateFormat) {
		this.dateFormat = (dateFormat.equals(context.getString(R.string.date_format_value_regional))
		                   || dateFormat.equals("default"))
		                  ? buildDatePattern(true)
		                  : dateFormat;
	}


	public void setTimeFormat(String timeFormat) {
		this.timeFormat = (timeFormat.equals(context.getString(R.string.time_format_value_regional))
		                   || timeFormat.equals("default"))
		                  ? buildTimePattern(true)
		                  : timeFormat;
	}
}

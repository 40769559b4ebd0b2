/*
 * Formats dates, times, costs and integers for display, using the default locale and the patterns
 * held by FormatPreferences. A single instance keeps the application context. createDecimalFormat
 * is shared with the input watchers, so displayed values and typed values use the same digit
 * limits and rounding.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.Context;

import com.ixvivia.logbook.R;

import java.math.RoundingMode;
import java.text.DateFormatSymbols;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class LocaleFormatter {
	private Context appContext;

	private static LocaleFormatter instance = null;


	private LocaleFormatter(Context context) {
		this.appContext = context;
	}


	/**
	 * Keeps the first caller's application context; the instance is created without
	 * synchronization.
	 */
	public static LocaleFormatter getInstance(Context context) {
		if (instance == null) {
			instance = new LocaleFormatter(context.getApplicationContext());
		}

		return instance;
	}


	/**
	 * The pattern is fetched on every call, so a changed preference applies at once; with the day
	 * shown, "EEE, " is placed before it.
	 */
	public String formatDate(Date date, boolean showDayOfWeek) {
		String pattern = FormatPreferences.getInstance(appContext).getDateFormat();
		String dow = showDayOfWeek ? "EEE, " : "";
		return new SimpleDateFormat(dow + pattern, Locale.getDefault()).format(date);
	}


	public String formatDateTime(Date date, boolean showDayOfWeek) {
		FormatPreferences fp = FormatPreferences.getInstance(appContext);

		String datePattern = fp.getDateFormat();
		String timePattern = fp.getTimeFormat();

		String dow = showDayOfWeek ? "EEE, " : "";

		SimpleDateFormat sdf = new SimpleDateFormat(dow + datePattern + " " + timePattern, Locale.getDefault());
		sdf.setTimeZone(TimeZone.getDefault());

		return sdf.format(date);
	}


	/**
	 * Integer digits are capped at 6, and rounding is DOWN, so 1234.567 with 2 fraction digits
	 * becomes "1,234.56" in a locale that uses a comma for grouping.
	 */
	public String formatCost(double cost, int maxFractionDigits, int minFractionDigits) {
		DecimalFormat f = createDecimalFormat(6, maxFractionDigits, minFractionDigits);
		return f.format(cost);
	}


	public String formatInt(int value) {
		DecimalFormat f = createDecimalFormat(6, 0, 0);
		return f.format(value);
	}


	@SuppressLint("SimpleDateFormat")
	public String formatMonthYear(Date date) {
		SimpleDateFormat f = null;
		// For Russian, month names come from the app's months array instead of the locale's
		// default names.
		if (Locale.getDefault().getLanguage().equals("ru")) {
			DateFormatSymbols symbols = new DateFormatSymbols();
			symbols.setMonths(appContext.getResources().getStringArray(R.array.months));
			f = new SimpleDateFormat("MMMM, yyyy", symbols);

		} else {
			f = new SimpleDateFormat("MMMM, yyyy", Locale.getDefault());
		}

		return f.format(date);
	}


	public String formatTime(Date date) {
		String pattern = FormatPreferences.getInstance(appContext).getTimeFormat();
		SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
		sdf.setTimeZone(TimeZone.getDefault());
		return sdf.format(date);
	}


	/**
	 * DecimalFormat drops high-order digits beyond maxIntegerDigits, so with 6, the value 1234567
	 * prints as "234,567".
	 */
	public DecimalFormat createDecimalFormat(int maxIntegerDigits, int maxFractionDigits, int minFractionDigits) {
		DecimalFormat f = new DecimalFormat();
		f.setMaximumIntegerDigits(maxIntegerDigits);
		f.setMaximumFractionDigits(maxFractionDigits);
		f.setMinimumFractionDigits(minFractionDigits);

		f.setRoundingMode(RoundingMode.DOWN);
		f.setGroupingUsed(true);

		return f;
	}
}

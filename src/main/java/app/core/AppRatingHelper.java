/*
 * Counts app launches and records the first-launch time in a private preferences file, then asks
 * for a rating once both thresholds are met, unless the rating prompt has been switched off. The
 * launch counter feeds the rating dialog, and rateApp and disableRatingPrompt set the flag that
 * stops both counting and prompting; resetLaunchCount restarts the wait. The same class also reads
 * the installed version and builds a feedback email that carries device, locale, version and
 * screen details.
 */
package app.core;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import app.ui.dialog.DialogLauncher;

import com.ixvivia.logbook.R;

import java.util.Locale;

public final class AppRatingHelper {

	/**
	 * One preferences file holds all three keys, so every method here reads and writes the same
	 * launch state.
	 */
	private static final String PREFS_NAME = "com.ixvivia.logbook.PREFS_APP_RATER";
	private static final String PREF_LAUNCH_COUNT_KEY = "LAUNCH_COUNT";
	private static final String PREF_FIRST_DATE_LAUNCH_KEY = "FIRST_DATE_LAUNCH";
	private static final String PREF_DONT_SHOW_AGAIN_KEY = "DO_NOT_SHOW_AGAIN";

	/**
	 * Both thresholds must be met. With 14 days and 20 launches, the 20th launch on day 3 gives no
	 * prompt, but a later launch once 14 days have passed does.
	 */
	private static final int DAYS_UNTIL_PROMPT = 14; //Min number of days
	private static final int LAUNCHES_UNTIL_PROMPT = 20; //Min number of launches


	/**
	 * Returns 0 when the package lookup throws NameNotFoundException, so callers get a number
	 * either way.
	 */
	public static int getVersionCode(Context context) {
		int v = 0;
		try {
			v = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}

		return v;
	}


	/**
	 * Returns an empty string when the package lookup fails, so concatenation never meets the
	 * exception.
	 */
	public static String getVersionName(Context context) {
		String v = "";
		try {
			v = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}

		return v;
	}


	/**
	 * Joins name and code, for example name "2.0" and code 5 give "2.0 (5)".
	 */
	public static String getVersionLabel(Context context) {
		return getVersionName(context) + " (" + getVersionCode(context) + ")";
	}


	/**
	 * Call once per launch with a FragmentActivity, since the dialog call casts the context. Once
	 * the prompt is disabled, launches are no longer counted at all.
	 */
	public static void countLaunch(final Context context) {
		final SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, 0);
		if (prefs.getBoolean(PREF_DONT_SHOW_AGAIN_KEY, false)) {
			return;
		}

		final SharedPreferences.Editor editor = prefs.edit();

		// The stored value is an int; the long local only widens it for the comparison below.
		long launch_count = prefs.getInt(PREF_LAUNCH_COUNT_KEY, 0) + 1;
		editor.putInt(PREF_LAUNCH_COUNT_KEY, (int) launch_count);

		// A stored 0 means no first launch has been recorded yet, so only the first counted launch
		// stamps the time.
		long date_firstLaunch = prefs.getLong(PREF_FIRST_DATE_LAUNCH_KEY, 0);
		if (date_firstLaunch == 0) {
			date_firstLaunch = System.currentTimeMillis();
			editor.putLong(PREF_FIRST_DATE_LAUNCH_KEY, date_firstLaunch);
		}

		// apply() writes in the background, but the checks below use the local values, so they do
		// not wait for the write.
		editor.apply();
		
/* -------------------------- */
/*           Rate it          */
/* -------------------------- */
//		Show a dialog if meets conditions
		if (launch_count >= LAUNCHES_UNTIL_PROMPT) {
			// 1000L forces long arithmetic: 1000*3600*24*14 = 1,209,600,000 ms added to the
			// first-launch time.
			if (System.currentTimeMillis() >= date_firstLaunch + (1000L * 3600 * 24 * (long) DAYS_UNTIL_PROMPT)) {
				// The count keeps growing, so once both conditions hold the dialog returns on
				// every launch until rateApp or disableRatingPrompt sets the flag.
				DialogLauncher.showRateAppDialog((FragmentActivity) context);
			}
		}
	}


	/**
	 * Sets the same flag rateApp sets, which makes countLaunch return at its first check.
	 */
	public static void disableRatingPrompt(final Context context) {
		final SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, 0);
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(PREF_DONT_SHOW_AGAIN_KEY, true);
		editor.apply();
	}


	/**
	 * The context must be an AppCompatActivity, because the screen metrics are read through its
	 * window manager.
	 */
	public static void sendFeedback(Context context) {
		String email = context.getString(R.string.feedback_email);

		StringBuilder subject = new StringBuilder();
		// Produces a subject of the form "[app name] feedback subject".
		subject
				.append("[")
				.append(context.getString(R.string.app_name))
				.append("] ")
				.append(context.getString(R.string.feedback_subject));


		String sDevices = context.getString(R.string.feedback_device);
		String sModel = android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL;
		String sAndroidVers = context.getString(R.string.feedback_android_version);
		String sAPI = android.os.Build.VERSION.RELEASE;


		String sRegion = context.getString(R.string.feedback_region);
		String sRegionLang = Locale.getDefault().getLanguage();
		String sRegionCode = Locale.getDefault().getCountry();

		String sVersion = getVersionLabel(context);

		DisplayMetrics dm = new DisplayMetrics();
		((AppCompatActivity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);

		int x = dm.widthPixels;
		int y = dm.heightPixels;

		String sVersionLabel = context.getString(R.string.feedback_app_version);
		String sScreenLabel = context.getString(R.string.feedback_screen);
		String sXLabel = context.getString(R.string.feedback_screen_width);
		String sYLabel = context.getString(R.string.feedback_screen_height);
		String sDPILabel = context.getString(R.string.feedback_screen_density_dpi);

		// Density is written as a scale against 160 dpi, so a 480 dpi screen reports "3.0".
		String sDPI = Float.toString(dm.densityDpi / 160f);
		String sX = Integer.toString(x);
		String sY = Integer.toString(y);


		String bodyMessage = context.getString(R.string.feedback_message);

		StringBuilder body = new StringBuilder();
		// Each line pairs a localized label with its value, followed by a blank line, the feedback
		// prompt text and another blank line for the user's message.
		body
				.append(sDevices).append(sModel).append("\n")
				.append(sAndroidVers).append(sAPI).append("\n")
				.append(sRegion).append(sRegionLang).append(" / ").append(sRegionCode).append("\n")
				.append(sVersionLabel).append(sVersion).append("\n")
				.append(sScreenLabel).append(sXLabel).append(sX).append(" ").append(sYLabel).append(sY).append(" ").append(sDPILabel).append(sDPI).append("\n")
				.append("\n")
				.append(bodyMessage).append("\n")
				.append("\n");

		// Subject and body are encoded so that spaces and newlines survive inside the mailto
		// query.
		Uri uri = Uri.parse("mailto:" + email +
		                    "?subject=" + Uri.encode(subject.toString()) +
		                    "&body=" + Uri.encode(body.toString()));


		Intent Email = new Intent(android.content.Intent.ACTION_SENDTO);

		Email.setType("message/rfc822");
		Email.setData(uri);
		// The chooser lets the user pick among the apps that accept the sendto intent.
		context.startActivity(Intent.createChooser(Email, context.getString(R.string.dialog_feedback_intent_chooser_title)));
	}


	/**
	 * Sets the do-not-show flag before opening the store, so the prompt stops even when no store
	 * page can be opened.
	 */
	public static void rateApp(final Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(PREF_DONT_SHOW_AGAIN_KEY, true);
		editor.apply();

		try {
			Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
			context.startActivity(in);
		} catch (ActivityNotFoundException anfe) {
			// If no app handles the market scheme, the same listing is opened as a web page.
			Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(
					"http://play.google.com/store/apps/details?id=" + context.getPackageName()));
			try {
				context.startActivity(in);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(context, context.getString(R.string.toast_unable_to_find_google_play), Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			Toast.makeText(context, context.getString(R.string.toast_unable_to_find_google_play), Toast.LENGTH_LONG).show();
		}
	}


	/**
	 * True until countLaunch or resetLaunchCount stores a first-launch time; after the first
	 * countLaunch it is false, even within the same launch.
	 */
	public static boolean isFirstLaunch(Context context) {
		final SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, 0);
		return prefs.getLong(PREF_FIRST_DATE_LAUNCH_KEY, 0) == 0;
	}


	/**
	 * Restarts both waits from now, so the prompt needs another 20 launches and 14 days; the
	 * do-not-show flag is left as it is.
	 */
	public static void resetLaunchCount(Context context) {
		final SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, 0);
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(PREF_LAUNCH_COUNT_KEY, 0);
		editor.putLong(PREF_FIRST_DATE_LAUNCH_KEY, System.currentTimeMillis());
		editor.apply();
	}
}

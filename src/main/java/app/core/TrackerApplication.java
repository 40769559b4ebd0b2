/*
 * Application subclass that exposes itself through a static instance and sends analytics events
 * and screen views. Trackers are built on first use from XML configurations and then cached per
 * id, so every later hit reuses the same tracker.
 */
package app.core;

import android.app.Application;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.HitBuilders;
import com.ixvivia.logbook.R;

import java.util.HashMap;

// Analytics singleton that creates and caches trackers.

public final class TrackerApplication extends Application {
	/**
	 * Set in onCreate, so getInstance returns null before the application has been created.
	 */
	private static TrackerApplication instance;

	/**
	 * Accessed only inside the synchronized getTracker, which keeps concurrent first uses from
	 * creating two trackers.
	 */
	HashMap<TrackerId, Tracker> trackers = new HashMap<>();


	public enum TrackerId {
		APP_TRACKER,
		GLOBAL_TRACKER,
	}


	public TrackerApplication() {
	}


	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}


	public static TrackerApplication getInstance() {

		return instance;
	}


	/**
	 * Builds the tracker for the id on first request and returns the cached one after that.
	 */
	synchronized private Tracker getTracker(TrackerId trackerId) {
		if (!trackers.containsKey(trackerId)) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			Tracker t;
			if (trackerId == TrackerId.APP_TRACKER) {
				t = analytics.newTracker(R.xml.google_analytics_app_tracker);
			} else {
				// Any id other than APP_TRACKER uses the global tracker configuration.
				t = analytics.newTracker(R.xml.google_analytics_global_tracker);
			}

			trackers.put(trackerId, t);
		}

		return trackers.get(trackerId);
	}


	/**
	 * Sends an event with a value of 1
	 *
	 * @param trackerId - id of tracker
	 * @param category  - category of an event
	 * @param action    - action
	 * @param label     - label
	 */
	public void sendEvent(TrackerId trackerId, String category, String action, String label) {
		Log.d("GoogleAnalyticsHelper", "sendEvent(), category = " + category + ", action = " + action + ", label = " + label);

		Tracker tracker = getTracker(trackerId);
		HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
		builder.setCategory(category);
		builder.setAction(action);
		builder.setLabel(label);
		builder.setValue(1L);

		tracker.send(builder.build());
	}


	public void sendScreen(TrackerId trackerId, String screen) {
		Log.d("GoogleAnalyticsHelper", "sendScreen(), screen = " + screen);

		Tracker tracker = getTracker(trackerId);
		// The screen name stays set on the cached tracker, so later hits from it carry this screen
		// too.
		tracker.setScreenName(screen);
		tracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
}

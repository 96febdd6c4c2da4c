/*
 * Keeps one Analytics tracker per TrackerName, created on first request and reused after that;
 * every name gets a tracker for the same PROPERTY_ID.
 */
package co.obnevo.fdc_gastro;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

/**
 * The registered Application. Hands each screen its Google Analytics tracker, made once per
 * TrackerName.
 */
public class MyApplication extends Application {

	// Placeholder property id: the app's own Analytics property goes here.
	private static final String PROPERTY_ID = "UA-00000000-0";

	public enum TrackerName {
		APP_TRACKER
	}

	HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

	/**
	 * Synchronized so two callers asking at once cannot both find the map without the name and
	 * create two trackers for it.
	 */
	public synchronized Tracker getTracker(TrackerName trackerId) {
		if (!mTrackers.containsKey(trackerId)) {
			mTrackers.put(trackerId, GoogleAnalytics.getInstance(this).newTracker(PROPERTY_ID));
		}
		return mTrackers.get(trackerId);
	}
}

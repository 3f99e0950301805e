package it.selsator.it;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

/**
 * The application: keeps the analytics trackers, hands out the preference manager and holds the
 * recording time that the Recorder publishes and the home screen shows.
 */
public class GostAudioRecApplication extends Application {

    public enum TrackerName {
        APP_TRACKER
    }

    private static Context context;

    private static volatile String timerLabel = "00:00:00";

    private final HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    /**
     * The Recorder has no Context of its own and reads its settings through this one.
     */
    public static Context getContext() {
        return context;
    }

    /**
     * Each tracker is made once, on first use, and kept.
     */
    public synchronized Tracker getTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {
            mTrackers.put(trackerId, GoogleAnalytics.getInstance(this).newTracker(trackerId.name()));
        }
        return mTrackers.get(trackerId);
    }

    public static AppPreferenceManager getPreferenceMangager(Context context) {
        return AppPreferenceManager.getInstance(context);
    }

    public static void setTimerLabel(String label) {
        timerLabel = label;
    }

    public static String getTimerLabel() {
        return timerLabel;
    }
}

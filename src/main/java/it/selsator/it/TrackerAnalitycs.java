/*
 * Sends Google Analytics events through the single Tracker given at construction, with one public
 * method per user action on the home, recordings and billing screens. Each method fixes a category
 * constant and an action string and passes them to sendEvent.
 */
package it.selsator.it;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Sends one analytics event per user action. The category names the screen, the action what
 * happened.
 */
public class TrackerAnalitycs {

    private static final String HOME = "Home";
    private static final String RECORDINGS = "My Recordings";
    private static final String BILLING = "Billing";

    private Tracker mTracker;

    public TrackerAnalitycs(Tracker tracker) {
        this.mTracker = tracker;
    }

    /**
     * Builds one event hit with only category and action set, no label or value; HomeActivityTest
     * finds these in the logged hits as "category=Home, action=Start Rec".
     */
    private void sendEvent(String category, String action) {
        mTracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).build());
    }

    public void TraceLayerStartRec() {
        sendEvent(HOME, "Start Rec");
    }

    public void TraceLayerStopRec() {
        sendEvent(HOME, "Stop Rec");
    }

    public void TraceLayerSuppressNoise() {
        sendEvent(HOME, "Suppress Noise");
    }

    public void TraceLayerSuppressNoiseON() {
        sendEvent(HOME, "Suppress Noise ON");
    }

    public void TraceLayerSuppressNoiseOFF() {
        sendEvent(HOME, "Suppress Noise OFF");
    }

    public void TraceLayerPlayRecordind() {
        sendEvent(RECORDINGS, "Play Recording");
    }

    public void TraceLayerShareRecordind() {
        sendEvent(RECORDINGS, "Share Recording");
    }

    public void TraceLayerDeleteRecordind() {
        sendEvent(RECORDINGS, "Delete Recording");
    }

    public void TraceLayerViewBilling() {
        sendEvent(BILLING, "View Billing");
    }

    public void TraceLayerViewBillingPurchased() {
        sendEvent(BILLING, "View Billing Purchased");
    }
}

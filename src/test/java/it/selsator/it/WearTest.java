/*
 * Runs the watch MainActivity and the phone home screen side by side. startWatch starts the
 * phone's WearListenerService, sets up the watch activity, checks the START_FROM_WEAR extra on the
 * phone activity the watch requested, and launches it. Watch taps reach the phone through the
 * shared data layer, whose stubs deliver on the main looper after the call returns, so each test
 * calls idle() before checking either side. The wear-module purchase flag decides whether the
 * watch shows the record button or the purchase text, and whether the phone opens billing.
 */
package it.selsator.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataItemBuffer;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.Wearable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * Watch and phone in one process, linked through the data layer stand-in, with the phone's
 * listener service running as Google Play services would bind it.
 */
public class WearTest extends AppTestCase {

    /**
     * Watch activity of the current test, set by startWatch or directly, and read by
     * watchVisibility.
     */
    private ActivityController<MainActivity> watch;

    /** Starts the watch app and opens the phone's home screen that its start request asks for. */
    private GostAudioRecorderHomeActivity startWatch() {
        // Started before the watch so the phone-side listener is registered when the watch posts
        // its start request.
        Robolectric.setupService(WearListenerService.class);
        watch = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        // peek rather than get keeps the intent queued for launchNextStarted below.
        Intent phone = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertTrue(phone.getBooleanExtra("START_FROM_WEAR", false));
        GostAudioRecorderHomeActivity home = (GostAudioRecorderHomeActivity) launchNextStarted();
        // Idles again so anything the new home screen posts is delivered before the test
        // continues.
        idle();
        return home;
    }

    private int watchVisibility(int id) {
        return watch.get().findViewById(id).getVisibility();
    }

    @Test
    public void paidWatchStartsAndStopsThePhoneRecording() {
        // Without this flag the watch shows the purchase text instead, as the unpaid test checks.
        pref().setWearModule(true);
        GostAudioRecorderHomeActivity home = startWatch();
        assertEquals(View.VISIBLE, watchVisibility(R.id.to_rec));
        assertEquals(View.GONE, watchVisibility(R.id.purchase_txt));

        watch.get().findViewById(R.id.to_rec).performClick();
        idle();
        assertEquals(View.VISIBLE, watchVisibility(R.id.img_recording));
        // A red timer on the phone means the watch's start request began recording.
        assertEquals(Color.RED, HomeActivityTest.text(home, R.id.TimerLabelHome).getCurrentTextColor());

        watch.get().findViewById(R.id.img_recording).performClick();
        idle();
        assertEquals(View.VISIBLE, watchVisibility(R.id.to_rec));
        // The toast text is asserted exactly, trailing space included.
        assertEquals("Save Successfully ", ShadowToast.getTextOfLatestToast());
        assertEquals(Color.GRAY, HomeActivityTest.text(home, R.id.TimerLabelHome).getCurrentTextColor());
        assertEquals(1, recordings().length);
    }

    @Test
    public void aSecondStartFromTheWatchKeepsTheRunningRecording() {
        pref().setWearModule(true);
        GostAudioRecorderHomeActivity home = startWatch();
        watch.get().findViewById(R.id.to_rec).performClick();
        idle();
        // Rc is read by reflection only to compare object identity after a second start.
        Object recorder = ReflectionHelpers.getField(home, "Rc");

        watch.get().findViewById(R.id.to_rec).performClick();
        idle();
        // The same object, so the repeated start request did not replace the running recorder.
        assertSame(recorder, ReflectionHelpers.getField(home, "Rc"));
    }

    @Test
    public void recordTapBeforeThePhoneAnswersStillCarriesTheStartRequest() {
        // No startWatch here: no listener service runs and no phone screen opens, so only the
        // watch's stored item shows what the tap sent.
        watch = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        // Tapped before any idle(), while the watch's own posted callbacks have not run yet.
        watch.get().findViewById(R.id.to_rec).performClick();

        final List<DataMap> stored = new ArrayList<DataMap>();
        // getDataItems delivers on the main looper, so stored is filled only by the idle() below.
        Wearable.DataApi.getDataItems(new GoogleApiClient.Builder(watch.get()).build()).setResultCallback(new ResultCallback<DataItemBuffer>() {
            public void onResult(DataItemBuffer items) {
                for (DataItem item : items) {
                    stored.add(DataMapItem.fromDataItem(item).getDataMap());
                }
            }
        });
        idle();
        // The first stored item must carry both the activity-start and the recording-start values,
        // so the early tap is not overwritten by a later put at the same path.
        assertEquals(MainActivity.ACTIVITY_START, stored.get(0).getString(MainActivity.MANAGE_ACTIVITY_SMARTPHONE_KEY));
        assertEquals(MainActivity.REC_START, stored.get(0).getString(MainActivity.MANAGE_REC_KEY));
    }

    @Test
    public void unpaidWatchShowsThePurchaseTextAndThePhoneOpensBilling() {
        // The wear module is not purchased, so the phone side must open billing.
        startWatch();

        assertEquals(View.VISIBLE, watchVisibility(R.id.purchase_txt));
        assertEquals(View.GONE, watchVisibility(R.id.to_rec));
        // The START_FROM_WEAR flag is passed on to billing too.
        Intent billing = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals(GostAudioRecorderBilling.class.getName(), billing.getComponent().getClassName());
        assertTrue(billing.getBooleanExtra("START_FROM_WEAR", false));
    }

    @Test
    public void closingTheWatchAppClosesThePhoneScreensItOpened() {
        GostAudioRecorderHomeActivity home = startWatch();
        // Launches the billing screen that the unpaid phone requested, so two phone screens are
        // open.
        Activity billing = launchNextStarted();
        assertFalse(home.isFinishing());

        // Ends the watch activity; the close reaches the phone through the data layer, so the test
        // idles before checking.
        watch.pause().stop().destroy();
        idle();

        assertTrue(home.isFinishing());
        assertTrue(billing.isFinishing());
    }
}

/*
 * Drives the home screen from the launcher intent. It covers the idle state, a recording started
 * and stopped with the record button, stopping on destroy, the analytics hits, the noise
 * suppressor label's billing gate and toggle, the options menu and the back confirmation. openHome
 * and text are shared with the other test classes.
 */
package it.selsator.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.Menu;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

public class HomeActivityTest extends AppTestCase {

    /**
     * Built the way the launcher starts an app, with ACTION_MAIN and CATEGORY_LAUNCHER.
     */
    static final Intent LAUNCHER = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);

    static GostAudioRecorderHomeActivity openHome() {
        return launch(GostAudioRecorderHomeActivity.class, LAUNCHER);
    }

    static TextView text(android.app.Activity activity, int id) {
        return (TextView) activity.findViewById(id);
    }

    @Test
    public void opensFromTheLauncherWithItsViews() {
        GostAudioRecorderHomeActivity home = openHome();

        // Idle state: the stop image, a zero timer and gray text.
        assertEquals(R.drawable.ghostphonestop, shadowOf(((android.widget.ImageButton) home.findViewById(R.id.imageButtonHome)).getDrawable()).getCreatedFromResId());
        assertEquals("00:00:00", text(home, R.id.TimerLabelHome).getText().toString());
        assertEquals(Color.GRAY, text(home, R.id.TimerLabelHome).getCurrentTextColor());
    }

    @Test
    public void recordTapCountsTheTimeAndSecondTapSavesTheFile() throws Exception {
        GostAudioRecorderHomeActivity home = openHome();
        TextView timer = text(home, R.id.TimerLabelHome);

        home.findViewById(R.id.imageButtonHome).performClick();
        // The timer publishes every second on its own thread, so real time must pass; 2100 ms
        // covers at least two ticks before idle lets the screen read the label.
        Thread.sleep(2100);
        idle();
        // Red marks a recording in progress.
        assertEquals(Color.RED, timer.getCurrentTextColor());
        assertNotEquals("00:00:00", timer.getText().toString());

        home.findViewById(R.id.imageButtonHome).performClick();
        idle();
        assertEquals("Save Successfully ", ShadowToast.getTextOfLatestToast());
        assertEquals(Color.GRAY, timer.getCurrentTextColor());
        File[] saved = recordings();
        // Exactly one file, an .mp4, the MediaRecorder path taken when noise suppression is off.
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".mp4"));
    }

    @Test
    public void closingTheScreenWhileRecordingStopsTheRecorder() {
        // Keeps the controller so the lifecycle can be driven to destroy while recording.
        ActivityController<GostAudioRecorderHomeActivity> home = Robolectric.buildActivity(GostAudioRecorderHomeActivity.class, LAUNCHER).setup();
        home.get().findViewById(R.id.imageButtonHome).performClick();
        // Rc is the home screen's Recorder, read by reflection before the screen is destroyed.
        Object recorder = ReflectionHelpers.getField(home.get(), "Rc");

        home.pause().stop().destroy();
        // A null mediaRecorder shows that stopRecording ran as the screen was destroyed.
        assertNull(ReflectionHelpers.getField(recorder, "mediaRecorder"));
    }

    @Test
    public void everyScreenSendsAnAppViewAndRecordingSendsItsEvents() {
        GostAudioRecorderHomeActivity home = openHome();
        home.findViewById(R.id.imageButtonHome).performClick();
        home.findViewById(R.id.imageButtonHome).performClick();

        // Reads the hits logged under the Analytics tag and looks for an appview and the Start Rec
        // and Stop Rec events.
        String hits = ShadowLog.getLogsForTag("Analytics").toString();
        assertTrue(hits, hits.contains("hit=appview"));
        assertTrue(hits, hits.contains("hit=event, category=Home, action=Start Rec"));
        assertTrue(hits, hits.contains("hit=event, category=Home, action=Stop Rec"));
    }

    @Test
    public void noiseSuppressorOpensBillingUntilPaidThenToggles() {
        GostAudioRecorderHomeActivity home = openHome();
        TextView noise = text(home, R.id.Lblmy_suppresNoise);

        noise.performClick();
        assertEquals(GostAudioRecorderBilling.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // Once the noise suppressor is paid, each click flips the label between ON and OFF; the
        // labels' spelling and spacing are asserted exactly.
        pref().setPurchasedNoise(true);
        noise.performClick();
        assertEquals("Nois Suppressor  ON", noise.getText().toString());
        noise.performClick();
        assertEquals("Nois Suppressor OFF", noise.getText().toString());
    }

    @Test
    public void menuOpensTheListOrGoesHomeAndBackAsksBeforeClosing() {
        GostAudioRecorderHomeActivity home = openHome();
        // A PopupMenu supplies a real Menu for onCreateOptionsMenu to fill; item 0 opens the
        // recordings list and item 1 the launcher home.
        Menu menu = new PopupMenu(home, home.findViewById(R.id.imageButtonHome)).getMenu();
        home.onCreateOptionsMenu(menu);

        home.onOptionsItemSelected(menu.getItem(0));
        assertEquals(GostAudioRecorderActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.onOptionsItemSelected(menu.getItem(1));
        assertTrue(shadowOf(home).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));

        // Back asks first; accepting starts home through the application and finishes the screen.
        home.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(home.isFinishing());
    }
}

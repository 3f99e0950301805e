/*
 * Drives the home screen's schedule-recording flow under Robolectric. schedule() sets the purchase
 * flag in the preferences, taps the schedule label, and confirms the date dialog and then the time
 * dialog, calling idle() after each click. The tests check the alarm held by Robolectric's shadow
 * AlarmManager. They check the label and remove button on both the screen that set the schedule
 * and a newly opened one, and removal from a reopened screen. They also check what
 * RecordingReceiver does with the alarm's saved intent. Without the purchase flag, the same tap
 * starts the billing screen instead.
 */
package it.selsator.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPendingIntent;

import java.util.Calendar;

public class ScheduleTest extends AppTestCase {

    /**
     * Shadow of the application's AlarmManager, which records the alarms that are set and
     * cancelled so tests can read them back.
     */
    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    /** Taps the schedule label, then "Set" on the date dialog and on the time dialog. */
    private static GostAudioRecorderHomeActivity schedule(int year, int month, int day, int hour, int minute) {
        // Without this flag the label tap opens billing instead, as unpaidScheduleOpensBilling
        // checks.
        pref().setPurchasedSchedule(true);
        GostAudioRecorderHomeActivity home = HomeActivityTest.openHome();
        home.findViewById(R.id.Lblmy_schedule_recording).performClick();
        // The time dialog exists only after the date dialog's Set is clicked, so each is fetched
        // as the latest dialog in turn.
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month is zero-based as in Calendar, so Calendar.MARCH is 2.
        date.updateDate(year, month, day);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return home;
    }

    @Test
    public void unpaidScheduleOpensBilling() {
        GostAudioRecorderHomeActivity home = HomeActivityTest.openHome();
        home.findViewById(R.id.Lblmy_schedule_recording).performClick();

        assertEquals(GostAudioRecorderBilling.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void dateAndTimeSetAnAlarmForTheReceiverThatSurvivesARestart() {
        // 9:30 on 14 March 2031, in the default time zone.
        GostAudioRecorderHomeActivity home = schedule(2031, Calendar.MARCH, 14, 9, 30);

        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        Calendar expected = Calendar.getInstance();
        expected.set(2031, Calendar.MARCH, 14, 9, 30, 0);
        // Compared in whole seconds because set() leaves the current MILLISECOND in expected; for
        // example, a trigger at ...000 ms and an expected value of ...437 ms both divide to the
        // same second.
        assertEquals(expected.getTimeInMillis() / 1000, alarm.getTriggerAtMs() / 1000);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        ShadowPendingIntent operation = shadowOf(alarm.operation);
        assertTrue(operation.isBroadcast());
        assertEquals(2354, operation.getRequestCode());
        assertEquals(RecordingReceiver.class.getName(), operation.getSavedIntent().getComponent().getClassName());

        // Checks both the screen that set the schedule and a freshly opened home screen, so label
        // and button state must come from what was stored, not only from the click.
        for (GostAudioRecorderHomeActivity screen : new GostAudioRecorderHomeActivity[] {home, HomeActivityTest.openHome()}) {
            TextView label = HomeActivityTest.text(screen, R.id.Lblmy_schedule_recording);
            // Trigger time shown as year-month-day and 24-hour clock with seconds.
            assertEquals("Scheduled at: 2031-03-14 09:30:00", label.getText().toString());
            assertFalse(label.isEnabled());
            assertEquals(View.VISIBLE, screen.findViewById(R.id.lblmy_schedule_remove).getVisibility());
        }
    }

    @Test
    public void removeCancelsTheAlarmAndFreesTheButton() {
        schedule(2031, Calendar.MARCH, 14, 9, 30);
        // Removal is done from a second screen, so it has to find the alarm and schedule from
        // stored state.
        GostAudioRecorderHomeActivity restarted = HomeActivityTest.openHome();

        restarted.findViewById(R.id.lblmy_schedule_remove).performClick();

        // The shadow returns null once no alarm is left.
        assertNull(alarms().getNextScheduledAlarm());
        assertTrue(HomeActivityTest.text(restarted, R.id.Lblmy_schedule_recording).isEnabled());
        assertEquals(View.INVISIBLE, restarted.findViewById(R.id.lblmy_schedule_remove).getVisibility());
        // The stored schedule date is back to 0 after removal.
        assertEquals(0, pref().getDateSchedule());
    }

    @Test
    public void firedAlarmOpensTheHomeScreenRecordingAndClearsTheSchedule() {
        schedule(2031, Calendar.MARCH, 14, 9, 30);
        // The intent the alarm would broadcast at the trigger time.
        Intent alarmIntent = shadowOf(alarms().getNextScheduledAlarm().operation).getSavedIntent();

        // Calls the receiver directly instead of waiting for the alarm; the home screen it starts
        // is then created by launchNextStarted.
        new RecordingReceiver().onReceive(RuntimeEnvironment.getApplication(), alarmIntent);
        GostAudioRecorderHomeActivity home = (GostAudioRecorderHomeActivity) launchNextStarted();

        // Red timer text is how these tests tell that recording is running.
        assertEquals(Color.RED, HomeActivityTest.text(home, R.id.TimerLabelHome).getCurrentTextColor());
        assertEquals(0, pref().getDateSchedule());
        assertTrue(HomeActivityTest.text(home, R.id.Lblmy_schedule_recording).isEnabled());
        // Tapping the main button during the recording must leave exactly one saved recording.
        home.findViewById(R.id.imageButtonHome).performClick();
        assertEquals(1, recordings().length);
    }
}

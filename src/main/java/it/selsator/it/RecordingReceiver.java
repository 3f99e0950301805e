package it.selsator.it;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the scheduled recording alarm: clears the stored schedule, which is now used up, and
 * opens the home screen recording.
 */
public class RecordingReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        GostAudioRecApplication.getPreferenceMangager(context).setDateSchedule(0);

        Intent home = new Intent(context, GostAudioRecorderHomeActivity.class);
        home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        home.putExtra("START_RECORDING", true);
        context.startActivity(home);
    }
}

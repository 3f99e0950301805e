/*
 * Follows one recording from the home screen into the recordings list. The row shows the file name
 * and a creation line. Play and Share start view and send intents on the file's Uri, and a
 * confirmed long press deletes the file and empties the list.
 */
package it.selsator.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

public class MyRecordingsTest extends AppTestCase {

    @Test
    public void listsTheNewRecordingThenPlaysSharesAndDeletesIt() {
        GostAudioRecorderHomeActivity home = HomeActivityTest.openHome();
        // Two taps on the record button start and stop a recording, leaving exactly one file to
        // list.
        home.findViewById(R.id.imageButtonHome).performClick();
        home.findViewById(R.id.imageButtonHome).performClick();
        File recording = recordings()[0];

        home.findViewById(R.id.Lblmy_Recording).performClick();
        GostAudioRecorderActivity list = (GostAudioRecorderActivity) launchNextStarted();
        ListView listView = (ListView) list.findViewById(R.id.ListViewFileRecordered);
        assertEquals(1, listView.getAdapter().getCount());
        View row = listView.getAdapter().getView(0, null, listView);
        assertEquals(recording.getName(), ((TextView) row.findViewById(R.id.txtTitle)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.track_data_created)).getText().toString().startsWith("Created: "));

        row.findViewById(R.id.ButtonPlay).performClick();
        Intent play = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(Uri.fromFile(recording), play.getData());

        row.findViewById(R.id.ButtonShare).performClick();
        Intent chooser = shadowOf(list).getNextStartedActivity();
        // The send intent is wrapped in a chooser, carried as the chooser's EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(recording), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // The long press opens a confirmation dialog, and its positive button deletes the file.
        row.performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(recording.exists());
        // Reads the adapter afresh from the list view after the deletion.
        assertEquals(0, ((ListView) list.findViewById(R.id.ListViewFileRecordered)).getAdapter().getCount());
    }
}

package it.selsator.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;

public class HomeActivityTest extends AppTestCase {

    @Test
    public void opensFromTheLauncherWithItsViews() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        GostAudioRecorderHomeActivity home = launch(GostAudioRecorderHomeActivity.class, launcher);

        assertNotNull(home.findViewById(R.id.imageButtonHome));
        assertEquals("00:00:00", ((TextView) home.findViewById(R.id.TimerLabelHome)).getText().toString());
    }
}

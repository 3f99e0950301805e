/*
 * Checks the recording settings and Recorder end to end. The settings screen stores a dialog
 * position, and the next recording turns it back into an encoder, encoding or sample rate through
 * AudioFormatConfigs. The .mp4 path is checked on the MediaRecorder shadow and the
 * noise-suppressed path by reading back the .wav file byte for byte, while valueAt and wavHeader
 * are checked on their own.
 */
package it.selsator.it;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.media.AudioFormat;
import android.media.MediaRecorder;
import android.media.audiofx.NoiseSuppressor;
import android.preference.Preference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class RecorderTest extends AppTestCase {

    /** Picks a label in the settings screen's dialog for the preference keyed preferenceKey. */
    private static void pickInSettings(String preferenceKey, String label, Map<String, Integer> configs) {
        // Builds a fresh settings screen each time and clicks the preference through its listener
        // rather than a tap.
        GostAudioRecPreferenceActivity settings = Robolectric.buildActivity(GostAudioRecPreferenceActivity.class).setup().get();
        Preference preference = settings.findPreference(preferenceKey);
        preference.getOnPreferenceClickListener().onPreferenceClick(preference);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog lists the map's keys in iteration order, so indexOf gives the position the
        // item click stores; the assertion confirms the label sits there.
        int position = new ArrayList<String>(configs.keySet()).indexOf(label);
        assertEquals(label, dialog.getListView().getAdapter().getItem(position));
        dialog.getListView().performItemClick(null, position, position);
        idle();
    }

    @Test
    public void settingsListEachPreferenceOnceAfterAResume() {
        ActivityController<GostAudioRecPreferenceActivity> settings = Robolectric.buildActivity(GostAudioRecPreferenceActivity.class).setup();
        // Pausing and resuming must not add the preferences again; two stay listed.
        settings.pause().resume();

        assertEquals(2, settings.get().getPreferenceScreen().getPreferenceCount());
    }

    @Test
    public void chosenFormatIsTheEncoderOfTheNextMp4Recording() {
        AudioFormatConfigs configs = new AudioFormatConfigs();
        // AMR (Wideband) should come back as AMR_WB on the next MediaRecorder.
        pickInSettings("format", "AMR (Wideband)", configs.getFormat());

        GostAudioRecorderHomeActivity home = HomeActivityTest.openHome();
        home.findViewById(R.id.imageButtonHome).performClick();
        // Rc is the home screen's Recorder; its mediaRecorder is read while recording.
        MediaRecorder mediaRecorder = ReflectionHelpers.getField(ReflectionHelpers.getField(home, "Rc"), "mediaRecorder");
        assertEquals(MediaRecorder.AudioEncoder.AMR_WB, shadowOf(mediaRecorder).getAudioEncoder());
        assertEquals(MediaRecorder.OutputFormat.MPEG_4, shadowOf(mediaRecorder).getOutputFormat());
        assertEquals(MediaRecorder.AudioSource.MIC, shadowOf(mediaRecorder).getAudioSource());
        // The output goes to the RandomAccessFile's descriptor, not to a path.
        assertNotNull(shadowOf(mediaRecorder).getOutputFileDescriptor());
        home.findViewById(R.id.imageButtonHome).performClick();

        assertEquals(1, recordings().length);
        assertTrue(recordings()[0].getName().endsWith(".mp4"));
    }

    @Test
    public void withTheSuppressorTheWavHoldsWhatTheMicrophoneGaveInTheChosenEncoding() throws Exception {
        final byte[] samples = {1, 2, 3, 4, 5, 6, 7, 8, 9};
        // The fake microphone gives the nine bytes on the first read and 0 afterwards, which the
        // writer loop skips, so the file holds exactly those bytes; synchronized because the
        // writer thread calls it.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            private boolean given;

            @Override
            public synchronized int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                if (given) {
                    return 0;
                }
                given = true;
                System.arraycopy(samples, 0, data, offset, samples.length);
                return samples.length;
            }
        });
        AudioFormatConfigs configs = new AudioFormatConfigs();
        pickInSettings("encoding", "ENCODING PCM 8BIT", configs.getEncoding());
        // Paid first, so the label click turns the suppressor on instead of opening billing.
        pref().setPurchasedNoise(true);

        GostAudioRecorderHomeActivity home = HomeActivityTest.openHome();
        home.findViewById(R.id.Lblmy_suppresNoise).performClick();
        home.findViewById(R.id.imageButtonHome).performClick();
        // Gives the writer thread time to take the samples before the stop tap.
        Thread.sleep(200);
        NoiseSuppressor suppressor = ReflectionHelpers.getField(ReflectionHelpers.getField(home, "Rc"), "noiseSuppressor");
        assertTrue(suppressor.getEnabled());
        home.findViewById(R.id.imageButtonHome).performClick();

        File wav = recordings()[0];
        assertTrue(wav.getName().endsWith(".wav"));
        ByteBuffer file = ByteBuffer.wrap(Files.readAllBytes(wav.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        // No sample rate was picked, so position 0 applies and the first listed rate is expected.
        int defaultRate = new ArrayList<Integer>(configs.getSampleRates().values()).get(0);
        assertEquals(defaultRate, file.getInt(24));
        // Choosing 8-bit PCM gives 8 bits per sample at offset 34.
        assertEquals(8, file.getShort(34));
        // The patched data size equals the nine bytes written, and everything after the 44-byte
        // header is the samples.
        assertEquals(samples.length, file.getInt(40));
        assertArrayEquals(samples, Arrays.copyOfRange(file.array(), 44, file.capacity()));
    }

    @Test
    public void eachStoredPositionGivesTheValueOfTheLabelListedThere() {
        AudioFormatConfigs configs = new AudioFormatConfigs();
        for (Map<String, Integer> map : Arrays.asList(configs.getFormat(), configs.getEncoding(), configs.getSampleRates())) {
            List<String> labels = new ArrayList<String>(map.keySet());
            for (int position = 0; position < labels.size(); position++) {
                // Position i must give the value of the i-th key, for every map the settings use.
                assertEquals(map.get(labels.get(position)).intValue(), Recorder.valueAt(map, position));
            }
        }
        assertEquals(AudioFormat.ENCODING_PCM_8BIT, (int) configs.getEncoding().get("ENCODING PCM 8BIT"));
    }

    @Test
    public void wavHeaderDescribesMonoPcmAndItsSizes() {
        // Worked case: 1000 data bytes give a RIFF size of 1036, and 44100 Hz at 16 bits gives a
        // block align of 2 and a byte rate of 88200.
        ByteBuffer header = ByteBuffer.wrap(Recorder.wavHeader(44100, 16, 1000)).order(ByteOrder.LITTLE_ENDIAN);

        assertEquals("RIFF", new String(header.array(), 0, 4));
        assertEquals(1036, header.getInt(4));
        assertEquals("WAVEfmt ", new String(header.array(), 8, 8));
        assertEquals(16, header.getInt(16));
        assertEquals(1, header.getShort(20));
        assertEquals(1, header.getShort(22));
        assertEquals(44100, header.getInt(24));
        assertEquals(88200, header.getInt(28));
        assertEquals(2, header.getShort(32));
        assertEquals(16, header.getShort(34));
        assertEquals("data", new String(header.array(), 36, 4));
        assertEquals(1000, header.getInt(40));
    }
}

/*
 * Builds lookup tables that map display labels to Android audio constants: sample rates, input
 * channel mode, PCM sample encoding and MediaRecorder audio encoders. The encoder table depends on
 * the SDK level when the object is made. Getters return the live maps, so changes a caller makes
 * show up in this instance, and setters swap in whole maps.
 */
package it.selsator.it;

import android.media.AudioFormat;
import android.media.MediaRecorder;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

public class AudioFormatConfigs {

    /**
     * Keys are the rates written as text, e.g. "44100" maps to 44100. The numbers passed to the
     * constructors are only initial capacity hints.
     */
    Map<String,Integer> sampleRates = new HashMap<String, Integer>(5);
    Map<String,Integer> mode = new HashMap<String, Integer>(2);
    Map<String,Integer> encoding = new HashMap<String, Integer>(2);
    /**
     * Because these are HashMaps, iterating a map does not follow the order in which entries were
     * added.
     */
    Map<String,Integer> format = new HashMap<String, Integer>(2);

    public AudioFormatConfigs() {
        sampleRates.put("48000", 48000);
        sampleRates.put("44100", 44100);
        sampleRates.put("22050", 22050);
        sampleRates.put("11025", 11025);
        sampleRates.put("8000", 8000);

        mode.put("MONO", AudioFormat.CHANNEL_IN_MONO);

        encoding.put("ENCODING PCM 16BIT", AudioFormat.ENCODING_PCM_16BIT);
        encoding.put("ENCODING PCM 8BIT", AudioFormat.ENCODING_PCM_8BIT);

        int vers = Build.VERSION.SDK_INT;

        // AAC and AMR wideband are added only on API 10 or higher.
        if (vers >= Build.VERSION_CODES.GINGERBREAD_MR1) {
            format.put("AAC Low Complexity (AAC-LC)", MediaRecorder.AudioEncoder.AAC);
            format.put("AMR (Wideband)", MediaRecorder.AudioEncoder.AMR_WB);
        }

        // HE-AAC and AAC-ELD are added only on API 16 or higher.
        if (vers >= Build.VERSION_CODES.JELLY_BEAN) {
            format.put("High Efficiency AAC (HE-AAC)", MediaRecorder.AudioEncoder.HE_AAC);
            format.put("Enhanced Low Delay AAC (AAC-ELD)", MediaRecorder.AudioEncoder.AAC_ELD);
        }

        // AMR narrowband is added on every level, so the format map is never empty.
        format.put("AMR (Narrowband)", MediaRecorder.AudioEncoder.AMR_NB);

    }

    public Map<String, Integer> getSampleRates() {
        return sampleRates;
    }

    public void setSampleRates(Map<String, Integer> sampleRates) {
        this.sampleRates = sampleRates;
    }

    public Map<String, Integer> getMode() {
        return mode;
    }

    public void setMode(Map<String, Integer> mode) {
        this.mode = mode;
    }

    public Map<String, Integer> getEncoding() {
        return encoding;
    }

    public void setEncoding(Map<String, Integer> encoding) {
        this.encoding = encoding;
    }

    public Map<String, Integer> getFormat() {
        return format;
    }

    public void setFormat(Map<String, Integer> format) {
        this.format = format;
    }
}

package it.selsator.it;

import android.os.Build;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps display labels to integer settings. HashMap gives no fixed order, so lists built from these
 * maps may appear in any order.
 */
public class AudioFormatConfigs {

    Map<String,Integer> sampleRates = new HashMap<String, Integer>(5);
    Map<String,Integer> mode = new HashMap<String, Integer>(2);
    Map<String,Integer> encoding = new HashMap<String, Integer>(2);
    Map<String,Integer> format = new HashMap<String, Integer>(2);

    public AudioFormatConfigs() {
        sampleRates.put("48000", 48000);
        sampleRates.put("44100", 44100);
        sampleRates.put("22050", 22050);
        sampleRates.put("11025", 11025);
        sampleRates.put("8000", 8000);

        mode.put("MONO", 16);

        encoding.put("ENCODING PCM 16BIT", 2);
        encoding.put("ENCODING PCM 8BIT", 3);

        // Format entries depend on the running API level. Level 10 adds two entries and level 16
        // adds two more.
        int vers = Build.VERSION.SDK_INT;

        if (vers >= 10) { //Build.VERSION_CODES.GINGERBREAD_MR1=ApiLevel10
            format.put("AAC Low Complexity (AAC-LC)", 3);
            format.put("AMR (Wideband)", 2);
        }

        if (vers >= 16) {
            format.put("High Efficiency AAC (HE-AAC)", 4);
            format.put("Enhanced Low Delay AAC (AAC-ELD)", 5);
        }

        // Added on every API level, so format is never empty.
        format.put("AMR (Narrowband)", 1);

    }

    public Map<String, Integer> getSampleRates() {
        return sampleRates;
    }

    /**
     * Setters replace the whole map. The getters return the live maps, not copies.
     */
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

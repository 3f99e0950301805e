/*
 * Records microphone audio to a file named after the current time under SelsaTor on external
 * storage, and publishes the elapsed time while it runs. StartRecordWithChrono and
 * stopRecordingWithTimer must be called in that order. They wrap startRecording and stopRecording
 * with the chronometer and a one-second timer that copies its label into GostAudioRecApplication.
 * The constructor's suppressNoise picks the path: MediaRecorder writing straight into an .mp4, or
 * AudioRecord with a NoiseSuppressor on its session and a writer thread copying raw PCM after a
 * WAV header. That header's sizes are written as zero at start and patched on stop, once the data
 * length is known.
 */
package it.selsator.it;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.audiofx.NoiseSuppressor;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Records one file into SelsaTor on external storage with the choices stored by
 * GostAudioRecPreferenceActivity. Without noise suppression MediaRecorder writes an .mp4; with it,
 * AudioRecord feeds a NoiseSuppressor on its session and a thread writes a .wav.
 */
public class Recorder {

    private static final String TAG = "Recorder";
    private static final int WAV_HEADER_SIZE = 44;

    /**
     * startRecording reads this to pick a path; stopRecording instead tells the paths apart by
     * whether mediaRecorder is set.
     */
    private final boolean suppressNoise;
    private final Chronometer chrono = new Chronometer();
    private Timer publishTimer;

    private MediaRecorder mediaRecorder;
    private AudioRecord audioRecord;
    private NoiseSuppressor noiseSuppressor;
    private Thread writerThread;
    /**
     * Written by the caller's thread and read by the writer thread's loop; volatile makes the
     * false set in stopRecording visible there, so the loop ends.
     */
    private volatile boolean recording;
    /**
     * Held open from start to stop. On the .mp4 path its descriptor is handed to MediaRecorder; on
     * the .wav path the writer thread appends to it and stopRecording seeks back to patch the
     * header.
     */
    private RandomAccessFile output;

    public Recorder(boolean suppressNoise) {
        this.suppressNoise = suppressNoise;
    }

    /**
     * Turns a stored position back into its value, in the order the settings dialog lists the
     * labels.
     */
    static int valueAt(Map<String, Integer> configs, int position) {
        // Relies on values() iterating in the same order as the keys the settings dialog lists, so
        // position 2 gives the third label's value; a position past the end throws
        // IndexOutOfBoundsException.
        List<Integer> values = new ArrayList<Integer>(configs.values());
        return values.get(position);
    }

    private static int storedPosition(String prefsName, String key) {
        // A setting never chosen reads as position 0, the first value listed.
        return GostAudioRecApplication.getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE).getInt(key, 0);
    }

    public void StartRecordWithChrono() {
        try {
            startRecording();
        } catch (IOException e) {
            Log.e(TAG, "recording not started", e);
        }
        chrono.start();
        publishTimer = new Timer();
        // Runs on the Timer's own thread, first at once and then every 1000 ms, so the
        // application's label trails the chronometer by under a second.
        publishTimer.schedule(new TimerTask() {
            public void run() {
                GostAudioRecApplication.setTimerLabel(chrono.getElapsedTimeHoursMinutesSecondsString());
            }
        }, 0, 1000);
    }

    public void stopRecordingWithTimer() {
        // Requires a prior StartRecordWithChrono, which creates publishTimer; cancelling it first
        // stops the label updates, so the last published label stays as it is.
        publishTimer.cancel();
        chrono.pause();
        try {
            stopRecording();
        } catch (IOException | InterruptedException e) {
            Log.e(TAG, "recording not finished", e);
        }
    }

    private File newFile(String extension) {
        File dir = new File(Environment.getExternalStorageDirectory() + "/SelsaTor/");
        dir.mkdirs();
        // Names the file after the current time, to the second, in a fixed US locale so the digits
        // are ASCII whatever the device locale.
        String name = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US).format(new Date());
        return new File(dir, name + extension);
    }

    private void startRecording() throws IOException {
        AudioFormatConfigs configs = new AudioFormatConfigs();
        if (!suppressNoise) {
            // The file is opened first so its descriptor can go to setOutputFile; MediaRecorder
            // needs its setters in this order: source, format, encoder, output, then prepare and
            // start.
            output = new RandomAccessFile(newFile(".mp4"), "rw");
            mediaRecorder = new MediaRecorder();
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setAudioEncoder(valueAt(configs.getFormat(), storedPosition("GHOST_RECORDER_FORMAT_SET", "format")));
            mediaRecorder.setOutputFile(output.getFD());
            mediaRecorder.prepare();
            mediaRecorder.start();
            return;
        }

        int sampleRate = valueAt(configs.getSampleRates(), storedPosition("GHOST_RECORDER_SAMPLE_RATE_SET", "sample_rate"));
        int encoding = valueAt(configs.getEncoding(), storedPosition("GHOST_RECORDER_ENCODING_SET", "encoding"));
        // The channel is always the MONO entry, matching the one-channel header written below.
        int channel = configs.getMode().get("MONO");
        // Example: sampleRate 44100 gives a buffer of at least 44100 bytes; getMinBufferSize
        // reports errors as negative numbers, which the max replaces with the sample rate.
        int bufferSize = Math.max(AudioRecord.getMinBufferSize(sampleRate, channel, encoding), sampleRate);

        output = new RandomAccessFile(newFile(".wav"), "rw");
        // Writes the 44 header bytes with a zero data size as a placeholder; any encoding other
        // than 8-bit PCM is described as 16 bits per sample.
        output.write(wavHeader(sampleRate, encoding == AudioFormat.ENCODING_PCM_8BIT ? 8 : 16, 0));

        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channel, encoding, bufferSize);
        // create returns null on a device without a suppressor; recording then goes on without
        // one.
        noiseSuppressor = NoiseSuppressor.create(audioRecord.getAudioSessionId());
        if (noiseSuppressor != null) {
            noiseSuppressor.setEnabled(true);
        }
        audioRecord.startRecording();
        // Set before the thread starts, so its first loop test passes.
        recording = true;

        final byte[] buffer = new byte[bufferSize];
        writerThread = new Thread(new Runnable() {
            public void run() {
                try {
                    while (recording) {
                        // read blocks until data arrives; only positive counts are written, so a
                        // zero or a negative error code skips the write and the loop reads again.
                        int read = audioRecord.read(buffer, 0, buffer.length);
                        if (read > 0) {
                            output.write(buffer, 0, read);
                        }
                    }
                } catch (IOException e) {
                    Log.e(TAG, "recording not written", e);
                }
            }
        });
        writerThread.start();
    }

    private void stopRecording() throws IOException, InterruptedException {
        // mediaRecorder is set only on the .mp4 path, so its presence picks which path to close;
        // nulling it marks the recorder stopped.
        if (mediaRecorder != null) {
            mediaRecorder.stop();
            mediaRecorder.release();
            mediaRecorder = null;
            output.close();
            return;
        }

        // The flag is cleared and the writer thread joined before stop and release, so no read
        // runs on a released AudioRecord and every write lands before the file length is measured.
        recording = false;
        writerThread.join();
        audioRecord.stop();
        audioRecord.release();
        if (noiseSuppressor != null) {
            noiseSuppressor.release();
        }

        // The header's sizes are known only now.
        int dataSize = (int) (output.length() - WAV_HEADER_SIZE);
        // Example: 9 sample bytes make a 53-byte file, so dataSize is 9, offset 4 gets 45 (the
        // RIFF size counts everything after its own 8 bytes) and offset 40 gets 9.
        output.seek(4);
        output.write(littleEndian(dataSize + 36, 4));
        output.seek(40);
        output.write(littleEndian(dataSize, 4));
        output.close();
    }

    /**
     * The 44-byte RIFF header of a mono PCM wave file.
     */
    static byte[] wavHeader(int sampleRate, int bitsPerSample, int dataSize) {
        // Bytes per sample frame for one channel: 16 bits gives 2, 8 bits gives 1.
        int blockAlign = bitsPerSample / 8;
        byte[] header = new byte[WAV_HEADER_SIZE];
        put(header, 0, "RIFF".getBytes());
        // The RIFF size is the file length minus 8, that is the 36 remaining header bytes plus the
        // data.
        put(header, 4, littleEndian(dataSize + 36, 4));
        put(header, 8, "WAVEfmt ".getBytes());
        // Declares a 16-byte fmt chunk, format 1 (integer PCM) and one channel.
        put(header, 16, littleEndian(16, 4));
        put(header, 20, littleEndian(1, 2));
        put(header, 22, littleEndian(1, 2));
        put(header, 24, littleEndian(sampleRate, 4));
        // Byte rate; for example, 44100 Hz at 16 bits gives 44100 * 2 = 88200.
        put(header, 28, littleEndian(sampleRate * blockAlign, 4));
        put(header, 32, littleEndian(blockAlign, 2));
        put(header, 34, littleEndian(bitsPerSample, 2));
        put(header, 36, "data".getBytes());
        put(header, 40, littleEndian(dataSize, 4));
        return header;
    }

    private static void put(byte[] target, int offset, byte[] bytes) {
        System.arraycopy(bytes, 0, target, offset, bytes.length);
    }

    private static byte[] littleEndian(int value, int size) {
        // Lowest byte first: for example, 1036 with size 4 gives 12, 4, 0, 0, since 1036 = 4 * 256
        // + 12.
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            bytes[i] = (byte) (value >> (8 * i));
        }
        return bytes;
    }
}

/*
 * Base for the Robolectric test classes. It resets AppPreferenceManager's cached instance before
 * each test. Its helpers settle the main looper, read preferences, launch activities, follow the
 * next started activity and list saved recordings.
 */
package it.selsator.it;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;

/**
 * Each test runs in a new application; the preference manager's singleton is dropped so that it
 * does not keep the previous test's preferences.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    @Before
    public void dropPreferenceManager() throws Exception {
        // Clears the static field preferenceManager by reflection; passing null as the target is
        // how a static field is set.
        Field instance = AppPreferenceManager.class.getDeclaredField("preferenceManager");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static AppPreferenceManager pref() {
        return AppPreferenceManager.getInstance(RuntimeEnvironment.getApplication());
    }

    static <T extends Activity> T launch(Class<T> activity, Intent intent) {
        T started = Robolectric.buildActivity(activity, intent).setup().get();
        idle();
        return started;
    }

    /** Launches the activity of the next intent that the application started. */
    static Activity launchNextStarted() {
        // Expects a start to be pending; each call consumes one intent from the application's
        // queue.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        try {
            return launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static File[] recordings() {
        File[] files = new File(Environment.getExternalStorageDirectory(), "SelsaTor").listFiles();
        // listFiles gives null when SelsaTor does not exist yet, which becomes an empty array.
        return files == null ? new File[0] : files;
    }
}

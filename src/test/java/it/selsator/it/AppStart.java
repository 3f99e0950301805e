/*
 * Drives whole app flows under Robolectric with native graphics, so each screen is drawn into a
 * real bitmap. phone launches the home screen from the launcher intent. watch starts the watch
 * activity, opens in order every activity the application started in response, and shows the watch
 * again at the end. show settles the main looper, prints the window's visible texts and image
 * descriptions, and saves its picture, numbered by the shown counter.
 */
package it.selsator.it;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start commands (README): runs the phone app or the watch app under Robolectric as Android
 * would, prints the texts of each screen that opens and writes a PNG of its window to target/,
 * numbered in the order shown.
 * Not a test: surefire runs it only when named with -Dtest.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void phone() throws IOException {
        show(Robolectric.buildActivity(GostAudioRecorderHomeActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get());
    }

    /** The phone's listener service runs, as Google Play services would bind it. */
    @Test
    public void watch() throws IOException {
        // Creates and starts the phone's listener service first, so it is in place when the watch
        // activity is set up.
        Robolectric.setupService(WearListenerService.class);
        Activity watch = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        show(watch);
        Intent next;
        // Each pass takes one pending start off the application's queue and launches it, so
        // screens opened by a launched screen are shown as well; the loop ends when the queue is
        // empty.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            System.out.println("The phone opens " + next.getComponent().getShortClassName() + " " + next.getExtras());
            show(Robolectric.buildActivity(activityOf(next), next).setup().get());
        }
        show(watch);
    }

    private static Class<? extends Activity> activityOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Counts the screens shown; each PNG name begins with the count, so the files sort in the
     * order the screens appeared.
     */
    private static int shown;

    private static void show(Activity activity) throws IOException {
        // Runs pending main-thread work first, so the texts and picture reflect the screen after
        // its posted updates.
        shadowOf(Looper.getMainLooper()).idle();
        String name = ++shown + "-" + activity.getClass().getSimpleName();
        System.out.println("== " + name);
        printTexts(activity.getWindow().getDecorView());
        View window = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("   window: target/" + name + ".png");
    }

    private static void printTexts(View view) {
        // A hidden or gone view skips its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ImageView && view.getContentDescription() != null) {
            System.out.println("   [" + view.getContentDescription() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

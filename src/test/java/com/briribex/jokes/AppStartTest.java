/*
 * Robolectric tests of the start-up path. launch resolves the package's launcher intent to its
 * activity class, so the tests start whatever the manifest marks as the launcher. One test follows
 * the splash through its timer to MainActivity and writes PNG screenshots of both screens under
 * target. The other stops the splash before the timer fires and checks that the home screen is
 * opened only once the splash resumes.
 */
package com.briribex.jokes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.FileOutputStream;
import java.time.Duration;

/** Starts the app as Android does, from the launcher activity; also the README's start command. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * The launcher is read from the package manager instead of naming a class, so the first test
     * fails if the manifest's launcher is no longer SliderActivity.
     */
    private static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.briribex.jokes");
        Class<? extends Activity> type = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, launcher);
    }

    /**
     * Draws the decor view at its laid-out size into an ARGB bitmap and saves it as PNG. PNG is
     * lossless, so the quality of 100 has no effect. The target directory must already exist, or
     * FileOutputStream throws.
     */
    private static void screenshot(Activity activity, String file) throws Exception {
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void splashOpensHomeScreenAndFinishes() throws Exception {
        Activity splash = launch().setup().get();
        assertTrue(splash instanceof SliderActivity);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, splash.getRequestedOrientation());
        assertTrue((splash.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        screenshot(splash, "target/splash.png");

        // The clock is advanced in two steps. Nothing has started after 1000 ms, and the home
        // intent is there after 1500 ms, so the splash delay lies between those two values.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // peek leaves the intent in the queue, while the get below takes it out.
        assertNull(shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Robolectric does not act on started intents, so the home screen is built from the intent
        // that the splash sent.
        Activity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        screenshot(home, "target/home.png");
    }

    @Test
    public void splashLeftBeforeTheTimerOpensHomeOnlyOnReturn() throws Exception {
        // The splash is paused and stopped straight after setup, before any timer has run.
        ActivityController<? extends Activity> controller = launch().setup().pause().stop();
        Activity splash = controller.get();
        // 1500 ms is past the splash delay, yet the stopped splash must neither start the home
        // screen nor finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());

        // Coming back to the foreground must start the home screen that was held back and finish
        // the splash.
        controller.restart().resume();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}

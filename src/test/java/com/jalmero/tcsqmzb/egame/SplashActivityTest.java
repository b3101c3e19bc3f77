/*
 * Finds the launcher activity from the manifest's launch intent instead of naming a class. It then
 * checks that the activity shows the logo, later starts SnakeDX and finishes, and leaves no thread
 * running in SplashActivity.
 */
package com.jalmero.tcsqmzb.egame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /** The launcher shows the logo, then after about 1.8 s starts SnakeDX and finishes. */
    @Test
    public void launcherShowsLogoThenStartsGame() throws Exception {
        // The manifest's application class must be MyApplication, since Robolectric builds the one
        // the manifest names.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.jalmero.tcsqmzb.egame");
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher =
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();

        ImageView logo = splash.findViewById(R.id.logo);
        assertEquals(R.drawable.logo, shadowOf(logo.getDrawable()).getCreatedFromResId());
        // Right after setup nothing has been started yet; the switch to the game is delayed.
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Polls up to 100 rounds of 100 ms, about 10 s, while the countdown runs on its own
        // thread.
        for (int i = 0; i < 100 && !splash.isFinishing(); i++) {
            Thread.sleep(100);
        }
        assertTrue(splash.isFinishing());
        Intent started = shadowOf(splash).getNextStartedActivity();
        assertEquals(SnakeDX.class.getName(), started.getComponent().getClassName());

        // The countdown thread ends once the game is started.
        Thread.sleep(300);
        // After a 300 ms grace, no live thread may have a stack frame in SplashActivity itself.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                assertNotEquals(SplashActivity.class.getName(), frame.getClassName());
            }
        }
    }
}

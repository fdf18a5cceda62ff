/*
 * Holds one current screen and, in a loop bounded by wall-clock time, advances the main looper 100
 * ms at a time. After each step it checks whether that screen started another activity. If so, it
 * builds the new activity through the full lifecycle and makes it the current screen. Each screen
 * opened this way is printed by walking its view tree from the decor view.
 */
package com.dorvolix.livevideochat.randomchatting;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Starts the app as Android would, from the launcher activity its manifest names, and lets it run
 * for -Dapp.seconds (default 5), printing each screen it opens and the texts that screen shows.
 * Not a test (no "Test" in its name): README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity screen = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // Long.getLong reads the system property: with -Dapp.seconds=12 the loop runs for 12 000
        // ms of real time.
        long end = System.currentTimeMillis() + Long.getLong("app.seconds", 5) * 1000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Only the latest screen is polled; anything an earlier screen starts afterwards is
            // not followed.
            Intent next = shadowOf(screen).getNextStartedActivity();
            // An implicit intent with no component is skipped, because open needs a class name to
            // build the activity.
            if (next != null && next.getComponent() != null) {
                screen = open(next);
            }
            // Each pass advances looper time by 100 ms and also waits 100 ms of real time, plus
            // the time the work itself takes.
            Thread.sleep(100);
        }
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(type, intent).setup().get();
        System.out.println("== screen: " + type.getSimpleName());
        print(screen.getWindow().getDecorView());
        return screen;
    }

    private static void print(View view) {
        // A hidden or gone view ends the walk there, so none of its children are printed either.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out; a Button is a TextView, so button labels are printed too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

/*
 * Checks the age screen with a PAUSED main looper. The picker starts at 22, a picked age is saved
 * under "ageofuser" in the package-named preferences, Next opens CreateUserQB, and a fresh screen
 * shows the saved age. With an ad loaded, the same steps happen only after a delay.
 */
package com.dorvolix.livevideochat.randomchatting;

import static com.dorvolix.livevideochat.randomchatting.AppTestSupport.nextScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.facebook.ads.InterstitialAd;
import com.shawnlin.numberpicker.NumberPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AgeNumberActivityTest {

    @Test
    public void pickedAgeIsStoredAndShownNextTime() {
        AgeNumberActivity age = Robolectric.buildActivity(AgeNumberActivity.class).setup().get();
        NumberPicker picker = age.findViewById(R.id.number_picker);
        assertEquals(22, picker.getValue());

        picker.setValue(31);
        age.findViewById(R.id.nextfromage).performClick();
        assertEquals(31, age.getSharedPreferences(age.getPackageName(), Context.MODE_PRIVATE).getInt("ageofuser", 0));
        assertEquals(CreateUserQB.class.getName(), nextScreen(age));

        // A new activity instance reads the stored 31 back into the picker, so the value outlives
        // the first screen.
        age = Robolectric.buildActivity(AgeNumberActivity.class).setup().get();
        assertEquals(31, ((NumberPicker) age.findViewById(R.id.number_picker)).getValue());

        // a loaded ad that fails to show after the delay: the age is still stored and sign-up opens
        InterstitialAd.loadedForTest = true;
        // The flag is static, so finally clears it even when an assertion fails; otherwise it
        // would carry into later tests in the same JVM.
        try {
            age = Robolectric.buildActivity(AgeNumberActivity.class).setup().get();
            ((NumberPicker) age.findViewById(R.id.number_picker)).setValue(40);
            age.findViewById(R.id.nextfromage).performClick();
            // With an ad loaded, the click starts no screen at once.
            assertNull(nextScreen(age));
            // Advancing the looper clock 2 s runs the delayed step; only then are age 40 stored
            // and sign-up started.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals(40, age.getSharedPreferences(age.getPackageName(), Context.MODE_PRIVATE).getInt("ageofuser", 0));
            assertEquals(CreateUserQB.class.getName(), nextScreen(age));
        } finally {
            InterstitialAd.loadedForTest = false;
        }
    }
}

package com.dorvolix.livevideochat.randomchatting;

import static com.dorvolix.livevideochat.randomchatting.AppTestSupport.nextScreen;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.shawnlin.numberpicker.NumberPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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

        age = Robolectric.buildActivity(AgeNumberActivity.class).setup().get();
        assertEquals(31, ((NumberPicker) age.findViewById(R.id.number_picker)).getValue());
    }
}

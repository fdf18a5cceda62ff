package com.dorvolix.livevideochat.randomchatting;

import android.provider.Settings;

/**
 * Robolectric boots this in place of MainApplication (its "Test" name rule). A device always has
 * an ANDROID_ID, which the app uses as its chat id; Robolectric's has none, so it is given here.
 */
public class TestMainApplication extends MainApplication {
    public static final String DEVICE_ID = "a1b2c3d4e5f60718";

    @Override
    public void onCreate() {
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
        super.onCreate();
    }
}

/*
 * Keeps one handle on the "LocalData" preferences file per application context; clear empties the
 * file.
 */
package com.dorvolix.livevideochat.randomchatting.data;

import android.content.Context;
import android.content.SharedPreferences;

/** Data cached on the device for the chat service, dropped when a new session starts. */
public final class LocalDataManager {
    private static LocalDataManager instance;

    private final Context context;
    private final SharedPreferences prefs;

    private LocalDataManager(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences("LocalData", Context.MODE_PRIVATE);
    }

    public static synchronized LocalDataManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        // The instance is rebuilt when the application context differs from the one it holds;
        // otherwise the same object is returned.
        if (instance == null || instance.context != app) {
            instance = new LocalDataManager(app);
        }
        return instance;
    }

    public void clear() {
        // Removes every key in the file; apply commits the change in the background.
        prefs.edit().clear().apply();
    }
}

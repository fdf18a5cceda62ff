package com.dorvolix.livevideochat.randomchatting;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App settings: the back-end host ("livetalkip", written by the config request, else the
 * livetalk.host system property, else 127.0.0.1), the accepted terms and the ads switch.
 */
public final class ServerConfig {
    private static ServerConfig instance;

    private final Context context;
    public final SharedPreferences prefs;

    private ServerConfig(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences("ServerConfig", Context.MODE_PRIVATE);
    }

    public static synchronized ServerConfig getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new ServerConfig(app);
        }
        return instance;
    }

    public String getHost() {
        return prefs.getString("livetalkip", System.getProperty("livetalk.host", "127.0.0.1"));
    }

    public void setAdsEnabled(boolean enabled) {
        prefs.edit().putBoolean("adsenabled", enabled).apply();
    }
}

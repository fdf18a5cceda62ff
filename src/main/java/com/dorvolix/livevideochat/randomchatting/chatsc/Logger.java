/*
 * Debug-only logging wrapper: messages reach Logcat only while debugEnabled is true (it starts
 * false), with "-" added in front of each tag.
 */
package com.dorvolix.livevideochat.randomchatting.chatsc;

import android.util.Log;

public final class Logger {
    public static boolean debugEnabled;

    public static void logError(String tag, String message) {
        if (debugEnabled) {
            Log.e("-" + tag, message);
        }
    }

    public static void logDebug(String tag, String message) {
        if (debugEnabled) {
            Log.d("-" + tag, message);
        }
    }
}

// Stand-in for the chat/video-call cloud SDK (not served): its Logger writes to the Android log.
package com.quickblox.core.logging;

import android.util.Log;

public final class Logger {
    public static void log(String message) {
        Log.d("Logger", message);
    }
}

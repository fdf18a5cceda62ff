// Stand-in for the chat/video-call cloud SDK (not served): its CoreLogger writes to the Android log.
package com.quickblox.core.logging;

import android.util.Log;

public final class CoreLogger {
    public static void log(String message) {
        Log.d("CoreLogger", message);
    }
}

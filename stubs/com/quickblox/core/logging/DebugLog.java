// Stand-in for the chat/video-call cloud SDK (not served): its DebugLog writes to the Android log.
package com.quickblox.core.logging;

import android.util.Log;

public final class DebugLog {
    public static void log(String message) {
        Log.d("DebugLog", message);
    }
}

/*
 * Writes Android debug, error and warning log lines through one shared instance, tagging each as
 * prefix.classname. Output appears only while CallConfig reports debug on and the class name is
 * not in the muted set.
 */
package com.quickblox.videochat.webrtc.logging;

import android.util.Log;

import com.quickblox.videochat.webrtc.CallConfig;

import java.util.HashSet;
import java.util.Set;

public class Logger {
    private static Logger instance;
    private final String prefix;

    private Logger(String prefix) {
        this.prefix = prefix;
    }

    /**
     * The first call fixes the prefix for the whole process: getLogger("A") then getLogger("B")
     * returns the same instance, which still tags with "A".
     */
    public static Logger getLogger(String prefix) {
        synchronized (Logger.class) {
            if (instance == null) {
                instance = new Logger(prefix);
            }
        }

        return instance;
    }

    // Tags whose messages are not logged
    private static Set<String> mutedTags = new HashSet<>();

    /**
     * For prefix "RTC" and class name "Session", the tag is "RTC.Session".
     */
    public final void log(String classname, String msg) {
        if (CallConfig.isDebugEnabled() && !mutedTags.contains(classname)) {
            Log.d(prefix + "." + classname, msg);
        }
    }

    public final void error(String classname, String msg) {
        if (CallConfig.isDebugEnabled() && !mutedTags.contains(classname)) {
            Log.e(prefix + "." + classname, msg);
        }
    }

    public final void warn(String classname, String msg) {
        if (CallConfig.isDebugEnabled() && !mutedTags.contains(classname)) {
            Log.w(prefix + "." + classname, msg);
        }
    }
}

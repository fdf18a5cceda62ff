package com.quickblox.videochat.webrtc.d;

import android.util.Log;

import com.quickblox.videochat.webrtc.CallConfig;

import java.util.HashSet;
import java.util.Set;

public class Logger {
    private static Logger a;
    private final String b;

    private Logger(String prefix) {
        this.b = prefix;
    }

    public static Logger getLogger(String prefix) {
        synchronized (Logger.class) {
            if (a == null) {
                a = new Logger(prefix);
            }
        }

        return a;
    }

    // Tags whose messages are not logged
    private static Set<String> c = new HashSet<>();

    public final void log(String classname, String msg) {
        if (CallConfig.isDebugEnabled() && !c.contains(classname)) {
            Log.d(b + "." + classname, msg);
        }
    }

    public final void b(String classname, String msg) {
        if (CallConfig.isDebugEnabled() && !c.contains(classname)) {
            Log.e(b + "." + classname, msg);
        }
    }

    public final void c(String classname, String msg) {
        if (CallConfig.isDebugEnabled() && !c.contains(classname)) {
            Log.w(b + "." + classname, msg);
        }
    }
}

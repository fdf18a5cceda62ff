package com.quickblox.videochat.webrtc.d;

import android.util.Log;

import com.quickblox.videochat.webrtc.s;

import java.util.HashSet;
import java.util.Set;

public class a_2 {
    private static a_2 a;
    private final String b;

    private a_2(String prefix) {
        this.b = prefix;
    }

    public static a_2 a(String prefix) {
        synchronized (a_2.class) {
            if (a == null) {
                a = new a_2(prefix);
            }
        }

        return a;
    }

    // Tags whose messages are not logged
    private static Set<String> c = new HashSet<>();

    public final void a(String classname, String msg) {
        if (s.e() && !c.contains(classname)) {
            Log.d(b + "." + classname, msg);
        }
    }

    public final void b(String classname, String msg) {
        if (s.e() && !c.contains(classname)) {
            Log.e(b + "." + classname, msg);
        }
    }

    public final void c(String classname, String msg) {
        if (s.e() && !c.contains(classname)) {
            Log.w(b + "." + classname, msg);
        }
    }
}

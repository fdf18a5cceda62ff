/*
 * A process-wide store over the "ChatSession" preferences file: save writes typed values, get and
 * has read them back, and clear wipes the file. Each call resolves the file through
 * BaseApplication.getAppContext, so using it before the Application's onCreate has run throws.
 */
package com.dorvolix.livevideochat.randomchatting.base.session;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorvolix.livevideochat.randomchatting.base.BaseApplication;

/** The video chat session (room, chat-service user), kept in the app's private preferences. */
public final class ChatSessionManager {
    private static ChatSessionManager instance;

    public static synchronized ChatSessionManager getInstance() {
        if (instance == null) {
            instance = new ChatSessionManager();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return BaseApplication.getAppContext().getSharedPreferences("ChatSession", Context.MODE_PRIVATE);
    }

    /** Stores a String, Integer, Long or Boolean value; null removes the key. */
    public void save(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        // Integer, Long and Boolean values keep their type; anything else is stored via
        // toString(), so a Double of 1.5 comes back from get as the String "1.5".
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value != null) {
            editor.putString(key, value.toString());
        } else {
            editor.remove(key);
        }
        // apply writes to disk in the background, but the in-memory preferences update at once, so
        // a get right after save sees the new value.
        editor.apply();
    }

    public Object get(String key) {
        // Returns the value as stored, so callers must cast to the saved type; a missing key gives
        // null.
        return prefs().getAll().get(key);
    }

    public boolean has(String key) {
        return prefs().contains(key);
    }

    public void clear() {
        prefs().edit().clear().apply();
    }
}

// Stand-in for the Firebase instance-id library (not served): the app's instance, its token store
// and its registration service, as the push token service uses them.
package com.google.firebase.iid;

import android.os.Bundle;
import android.os.Looper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class FirebaseInstanceId {
    /** The token store. */
    public static final TokenStore tokenStore = new TokenStore();

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private static final String ID = UUID.randomUUID().toString();
    private static final Map<String, Object> TOKEN_LOCKS = new ConcurrentHashMap<>();

    /** The registration service. */
    public final Registration registration = new Registration();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** "FCM" and "GCM" tokens are for every scope ("*"). */
    public static String normalizeScope(String scope) {
        return "FCM".equals(scope) || "GCM".equals(scope) ? "*" : scope;
    }

    /** This app's instance id. */
    public static String getId() {
        return ID;
    }

    /** The lock held while a token of this sender and scope is fetched. */
    public static Object tokenLock(String senderId, String scope) {
        return TOKEN_LOCKS.computeIfAbsent(senderId + "|" + scope, key -> new Object());
    }

    /** The stored token, or a new one from the registration service (blocks: not on the main thread). */
    public String getToken(String senderId, String scope) throws IOException {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            throw new IOException("MAIN_THREAD");
        }
        String allScope = normalizeScope(scope);
        synchronized (tokenLock(senderId, allScope)) {
            String token = tokenStore.get("", senderId, allScope);
            if (token == null) {
                token = tokenOf(registration.register(getId(), senderId, allScope));
                tokenStore.put("", senderId, allScope, token);
            }
            return token;
        }
    }

    /** The token in the registration service's answer (none for a deletion). */
    public String tokenOf(Bundle answer) {
        return answer.getString("token");
    }

    /** Tokens by subtype, sender and scope. */
    public static final class TokenStore {
        private final Map<String, String> tokens = new HashMap<>();

        public synchronized String get(String subtype, String senderId, String scope) {
            return tokens.get(subtype + "|" + senderId + "|" + scope);
        }

        public synchronized void put(String subtype, String senderId, String scope, String token) {
            tokens.put(subtype + "|" + senderId + "|" + scope, token);
        }

        public synchronized void remove(String subtype, String senderId, String scope) {
            tokens.remove(subtype + "|" + senderId + "|" + scope);
        }
    }

    /** Issues a new token for an instance, sender and scope, and takes deletions. */
    public static final class Registration {
        public Bundle register(String instanceId, String senderId, String scope) {
            Bundle answer = new Bundle();
            answer.putString("token", instanceId + ":" + UUID.randomUUID());
            return answer;
        }

        public Bundle unregister(String instanceId, String senderId, String scope) {
            return new Bundle();
        }
    }
}

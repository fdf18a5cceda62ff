// Stand-in for the GMS instance-id library (not served): the token store, the registration request
// and the settings of an app's instance, as the push token service uses them.
package com.google.android.gms.iid;

import android.content.Context;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class InstanceID {
    /** How long a stored token stays fresh, in seconds (a week). */
    public static long tokenLifetimeSeconds = 7 * 24 * 60 * 60;
    /** The app's version; a token stored under another version is not reused. */
    public static String appVersion = "1";
    /** The token store. */
    public static final TokenStore tokenStore = new TokenStore();
    /** The registration request to the instance-id service. */
    public static final Registration registration = new Registration();

    private static InstanceID instance;

    /** The context the instance belongs to. */
    public final Context context;
    /** The subtype of this instance's tokens; "" for the app's own. */
    public final String subtype = "";
    private final String id = UUID.randomUUID().toString();

    private InstanceID(Context context) {
        this.context = context;
    }

    public static synchronized InstanceID getInstance(Context context) {
        if (instance == null) {
            instance = new InstanceID(context.getApplicationContext());
        }
        return instance;
    }

    /** This instance's id, sent with each registration request. */
    public String getId() {
        return id;
    }

    /** Tokens by subtype, sender and scope, with the app version and time (seconds) of the last one. */
    public static final class TokenStore {
        private final Map<String, String> values = new HashMap<>();

        public synchronized String get(String key) {
            return values.get(key);
        }

        public synchronized String getToken(String subtype, String sender, String scope) {
            return values.get(subtype + "|" + sender + "|" + scope);
        }

        public synchronized void putToken(String subtype, String sender, String scope, String token, String appVersion) {
            values.put(subtype + "|" + sender + "|" + scope, token);
            values.put("appVersion", appVersion);
            values.put("lastToken", String.valueOf(System.currentTimeMillis() / 1000L));
        }

        public synchronized void removeToken(String subtype, String sender, String scope) {
            values.remove(subtype + "|" + sender + "|" + scope);
        }

        synchronized void clear() {
            values.clear();
        }
    }

    /** Answers a registration request with a new token, or a delete request with nothing. */
    public static final class Registration {
        /** The next answer instead of a new token (once), e.g. "RST" for a reset. */
        public volatile String nextAnswer;

        public Bundle send(Bundle request, String instanceId) {
            Bundle answer = new Bundle();
            if (!"1".equals(request.getString("delete"))) {
                String token = nextAnswer != null ? nextAnswer : instanceId + ":" + UUID.randomUUID();
                nextAnswer = null;
                answer.putString("registration_id", token);
            }
            return answer;
        }
    }
}

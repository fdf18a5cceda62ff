// Stand-in for the Firebase instance-id library (not served): waits for a running token fetch.
package com.google.firebase.iid;

public final class TokenFetches {
    /** Returns once no fetch holding this token lock (FirebaseInstanceId.tokenLock(sender, scope)) runs. */
    public static void await(Object tokenLock) {
        synchronized (tokenLock) {
            // nothing to do: holding the lock once is the wait
        }
    }
}

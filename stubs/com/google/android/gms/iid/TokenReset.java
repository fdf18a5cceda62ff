// Stand-in for the GMS instance-id library (not served): the reset the service asks for ("RST").
package com.google.android.gms.iid;

import android.content.Context;

public final class TokenReset {
    /** Forgets every stored token, so the next request fetches anew. */
    public static void reset(Context context, InstanceID.TokenStore store) {
        store.clear();
    }
}

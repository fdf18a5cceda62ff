// Stand-in for the GMS instance-id library (not served): the reset the service asks for ("RST").
package com.google.android.gms.iid;

import android.content.Context;

public final class b_2 {
    /** Forgets every stored token, so the next request fetches anew. */
    public static void a(Context context, InstanceID.TokenStore store) {
        store.clear();
    }
}

// Stand-in for the GMS instance-id library (not served): reads the token out of a registration answer.
package com.google.android.gms.iid;

import android.os.Bundle;

public final class RegistrationResponse {
    public static String getToken(Bundle answer) {
        return answer.getString("registration_id");
    }
}
